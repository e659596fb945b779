package unnamed;

/**
 * A setting that names another one: its text is the name of the source column, or when that has none,
 * the value stored for the divider itself, or else the fallback.
 */
public record Divider(String name, Messages label, Column source, Object fallback) implements Column {

	/**
	 * The program's settings as entries of an item's settings: one a setting, under
	 * its key and label, its text the value the item stores for it.
	 */
	public static java.util.stream.Stream<Divider> items() {
		// Source and fallback are null, so each entry's text comes from the value the item stores
		// under the setting's key.
		return Setting.stream().map(setting -> new Divider(setting.getKey(), setting.getFile(), null, null));
	}

	/** How the entry is shown for the store: as the store shows this column. */
	public ButtonState state(ColumnFactory store) {
		return store.value(this, null);
	}
}
