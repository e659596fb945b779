package unnamed;

import java.util.List;

/**
 * The settings a tree table of pages is made with: its owner, the stored column settings, the
 * names of the columns kept, the key the settings are stored under and the table's width.
 */
public class TableConfig {

	final Object owner;
	final PropertyMap settings;
	final List<String> columns;
	final String key;
	final int width;

	/**
	 * Stores references only: the settings and the column list are shared with the caller, not
	 * copied.
	 */
	public TableConfig(Object owner, PropertyMap settings, List<String> columns, String key, int width) {
		this.owner = owner;
		this.settings = settings;
		this.columns = columns;
		this.key = key;
		this.width = width;
	}
}
