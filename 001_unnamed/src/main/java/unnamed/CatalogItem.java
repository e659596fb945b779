package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

/**
 * An entry of the catalog the path picker lists ({@link catalog.Catalog}): a file kept under a key,
 * with the title it is shown under, its icon, and a mark (the star the picker toggles). Marking an
 * entry tells its catalog, which redraws the tables that show it.
 */
public class CatalogItem {

	private final String key;
	private final String title;
	private final Path fileName;
	private final Icon icon;
	private boolean marked;
	private catalog.Catalog catalog;

	public CatalogItem(String key, String title, Path fileName, Icon icon, boolean marked) {
		this.key = key;
		this.title = title;
		this.fileName = fileName;
		this.icon = icon;
		this.marked = marked;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	/** The entry's file, as the catalog keeps it (relative to the folder the picker shows). */
	public Path getFileName() {
		return fileName;
	}

	public Icon getIcon() {
		return icon;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
		// An entry not yet taken by a catalog changes its mark silently. The field is set first,
		// so the catalog sees the new mark.
		if (catalog != null) {
			catalog.changed(this);
		}
	}

	/** The catalog the entry belongs to (set when the catalog takes it). */
	public void setCatalog(catalog.Catalog catalog) {
		this.catalog = catalog;
	}

	@Override
	public String toString() {
		// The title is what default list and cell renderers show for the entry.
		return title;
	}
}
