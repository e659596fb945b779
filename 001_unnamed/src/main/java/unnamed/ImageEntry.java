package unnamed;

import geometry.Point4;

/**
 * One page of an image pair document: where its primary and secondary images lie, their sizes
 * and markers once loaded, and the state the editor keeps for it.
 */
public class ImageEntry {
	public String key;
	public String pageId;
	public String name;
	public String label;
	public String title;
	public String path;
	public Point4 size;
	public PointMarker marker;
	public boolean flagged;
	public boolean checked;
	public boolean dirty;
	public boolean modified;
	public boolean enabled = true;

	public String primaryPath;
	public String primaryDir;
	public String primaryFullPath;
	public Point4 primarySize;
	public PointMarker primaryMarker;

	public String secondaryPath;
	public String secondaryDir;
	public String secondaryFullPath;
	public Point4 secondarySize;
	public PointMarker secondaryMarker;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Lets go of the markers and the images they hold; showing the page again makes new ones. */
	public void unload() {
		// Only the three markers go; paths, sizes and flags stay, so the entry still tells where
		// and how large its images are after unloading.
		marker = null;
		primaryMarker = null;
		secondaryMarker = null;
	}
}
