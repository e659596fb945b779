package unnamed;

import geometry.Point4;

/**
 * One page of an image pair document: where its primary and secondary images lie, their sizes
 * once loaded, and the state the editor keeps for it.
 */
public class ImageEntry {
	public String key;
	public String pageId;
	public String name;
	public String label;
	public String title;
	public String path;
	public Point4 size;
	public boolean flagged;
	public boolean checked;
	public boolean dirty;
	public boolean modified;
	public boolean enabled = true;

	public String primaryPath;
	public String primaryDir;
	public String primaryFullPath;
	public Point4 primarySize;

	public String secondaryPath;
	public String secondaryDir;
	public String secondaryFullPath;
	public Point4 secondarySize;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
