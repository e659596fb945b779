package unnamed;

import java.nio.file.Path;

import javafx.scene.media.Media;

/**
 * A video of a media playlist: its file, played from the file's address.
 */
public class VideoItem implements PlaylistItem {
	private final Path path;

	public VideoItem(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		// A root path has no file name, so this throws NullPointerException for one.
		return path.getFileName().toString();
	}

	public Media getMedia() {
		// Media takes a URI string rather than a file path; toUri gives the file: form.
		return new Media(path.toUri().toString());
	}

	@Override
	public String getText() {
		return getName();
	}
}
