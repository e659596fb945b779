package unnamed;

/** An entry of a media playlist: an image or a video, shown in the list by its text. */
public interface PlaylistItem {
	/**
	 * The text the playlist list shows for this entry.
	 */
	String getText();
}
