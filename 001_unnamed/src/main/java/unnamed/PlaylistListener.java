package unnamed;

/**
 * Told about changes of the playlists and folders of the scene; a listener overrides the
 * callbacks it needs.
 */
public interface PlaylistListener {

	/**
	 * Empty defaults let a listener override only the callbacks it needs.
	 */
	default void onEventFired(FolderEvent event) {
	}

	default void onFolderEvent(FolderEvent event) {
	}

	default void onPlaylistChanged(SceneEvent event) {
	}
}
