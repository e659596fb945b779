package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A folder of media files placed in the scene of a document: the videos dropped on the view,
 * played in the order they were added, under a name and the date it was made.
 */
public class MediaFolder implements ActionTarget {

	/** The files a media folder takes: the formats the media player plays. */
	public static final FileFilter fileFilter = new FileFilter() {
		private final Set<String> extensions = Set.of("mp4", "m4v", "m4a", "mp3", "wav", "aif", "aiff", "flv", "fxm");

		@Override
		public boolean accept(File file) {
			// The extension is what follows the last dot, so "a.tar.mp4" counts as mp4. A name
			// without a dot is refused, and so is one ending in a dot.
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			// Lower-cased with Locale.ROOT so "CLIP.MP4" matches under any default locale.
			// Directories never pass.
			return file.isFile() && dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
		}
	};

	private final Document3 document;
	private final List<VideoItem> items = new ArrayList<>();
	private String name = "";
	private Date date;

	/** A folder of the document; the capture context it is dropped in places it and is not kept. */
	public MediaFolder(Object context, Document3 document) {
		this.document = document;
	}

	public Document3 getDocument() {
		return document;
	}

	public String getName() {
		return name;
	}

	/** Renames the folder ({@code notify}: a folder keeps no listeners of its own). */
	public void setName(String name, boolean notify) {
		this.name = name;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Adds a file at the end; a file the folder holds already is not added twice when
	 * {@code unique} is set. Returns the index of the file's entry.
	 */
	public int addFile(Path path, boolean notify, boolean unique) {
		// Paths are compared with Path.equals, so a relative and an absolute spelling of one file
		// count as two. The scan is linear in the number of items.
		if (unique) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getPath().equals(path)) {
					return i;
				}
			}
		}
		items.add(new VideoItem(path));
		return items.size() - 1;
	}

	public void removeItem(int index, boolean notify) {
		// An index out of range throws IndexOutOfBoundsException, and the entries after it move
		// down by one.
		items.remove(index);
	}

	public List<VideoItem> getItems() {
		// A read-only view, not a copy: later adds and removes show through it.
		return Collections.unmodifiableList(items);
	}

	/** Where the folder is placed: seen from the entry, in the direction. */
	private geometry.Vector3 direction;
	private EntryCloser placedFrom;

	/** Places the folder in the direction seen from the entry ({@code notify}: a folder keeps no listeners of its own). */
	public void setPlacement(geometry.Vector3 direction, EntryCloser from, boolean notify) {
		this.direction = direction;
		this.placedFrom = from;
	}
}
