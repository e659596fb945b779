package unnamed;

/**
 * The kind of value a setting or a bound control edits; a setting file names it in its value type.
 */
public enum BindingType {
	STRING,
	STRING_LOG,
	BOOLEAN,
	LENGTH,
	ANGLE,
	POSITION3,
	PATH,
	FOLDER_PATH,
	BUTTON,
	/** A whole number (a speed). */
	INTEGER,
	/** A number with a fraction (a scale, a length in metres). */
	SCALE,
	/** One constant of an enum, stored by its name. */
	ENUMERATION,
	/** A mouse button with its modifier keys, stored as a key binding's text. */
	MOUSE_BUTTON;

	/**
	 * The rows of a settings panel for the settings of the accessor: one a setting, in order,
	 * each shown under the setting's name (a setting bound through functions with its value).
	 */
	public static Node2[] bind(Action2[] settings, Accessor accessor) {
		Node2[] rows = new Node2[settings.length];
		for (int i = 0; i < settings.length; i++) {
			Action2 setting = settings[i];
			rows[i] = (lines, depth) -> lines.add("  ".repeat(depth)
					+ (setting instanceof PropertyBinding<?, ?> binding ? binding.describe(accessor) : setting));
		}
		return rows;
	}

	/**
	 * A row that shows a link (a path or an address) of an object as text, with a button beside
	 * it that does the attribute's kind of work (follow the link) through the action.
	 */
	public static Node2 create(Messages label, Action2 key, AttributeKind kind, Object target, javax.swing.Action action) {
		return new TextItem(label, key, kind, target, null,
				new ComponentConfig(Messages.EMPTY, Messages.EMPTY, Visibility.READ_ONLY, javax.swing.JTextField.class),
				new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, 16, Visibility.ENABLED, false, javax.swing.JButton.class,
						null, null, action));
	}
}
