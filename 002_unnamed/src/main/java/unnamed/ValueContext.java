package unnamed;

/**
 * What an editor of one setting works with: the store it reads and writes, the setting (its column),
 * the kind of value, its two texts (the label shown and the name given as its tool tip) and whether it
 * can be used.
 */
public class ValueContext {

	private final ColumnFactory settings;
	private final Column attribute;
	private final BindingType mode;
	private final Messages labelKey;
	private final Messages nameKey;
	private final ButtonState state;

	/**
	 * The six parts are stored as given, with nothing checked or copied; the editor shares the
	 * same store.
	 */
	public ValueContext(ColumnFactory settings, Column attribute, BindingType mode, Messages labelKey, Messages nameKey,
			ButtonState state) {
		this.settings = settings;
		this.attribute = attribute;
		this.mode = mode;
		this.labelKey = labelKey;
		this.nameKey = nameKey;
		this.state = state;
	}

	public ColumnFactory getSettings() {
		return settings;
	}

	public Column getAttribute() {
		return attribute;
	}

	public BindingType getMode() {
		return mode;
	}

	public Messages getLabelKey() {
		return labelKey;
	}

	public Messages getNameKey() {
		return nameKey;
	}

	public ButtonState getState() {
		return state;
	}
}
