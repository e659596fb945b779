package unnamed;

/**
 * A part of the scene whose playlist can change (a building, an editor); handed to
 * {@link PlaylistListener#onPlaylistChanged}.
 */
public interface SceneEvent {
}
