package fileindex;

import unnamed.EntryCloser;

/**
 * An entry of an image list read back for import: the entry itself and the group (the image) it
 * is filed under in the project.
 */
public class ImportEntry {
	/**
	 * Both fields are final and set once; neither is checked for null.
	 */
	public final String group;
	public final EntryCloser item;

	public ImportEntry(String group, EntryCloser item) {
		this.group = group;
		this.item = item;
	}
}
