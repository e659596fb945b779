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
	MOUSE_BUTTON,
	/** A link (a path or an address) shown as text with a button that follows it; it is not edited. */
	HYPERPATH;

	/**
	 * The rows of a settings panel for the settings of the accessor: one a setting, in order,
	 * each shown under the setting's name (a setting bound through functions with its value).
	 */
	public static Node2[] bind(Action2[] settings, Accessor accessor) {
		Node2[] rows = new Node2[settings.length];
		for (int i = 0; i < settings.length; i++) {
			Action2 setting = settings[i];
			// Indented two spaces per depth level, so depth 2 gives four spaces. A PropertyBinding
			// shows describe(accessor), and any other setting its toString().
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

	/** The same link row as a row of the 002 menu (a text field with the button). */
	public static FieldSetting createLinkRow(Messages label, Action2 key, AttributeKind kind, Object target, javax.swing.Action action) {
		return new FieldSetting(label, key, kind, target, null,
				new ComponentSpec(Messages.EMPTY, Messages.EMPTY, ButtonState.READ_ONLY, javax.swing.JTextField.class),
				new ButtonFactory(Messages.EMPTY, Messages.EMPTY, null, 16, ButtonState.ENABLED, false, javax.swing.JButton.class,
						null, null, action));
	}

	/**
	 * Whether a value can be stored as a setting of this kind (no value clears the setting); a link
	 * ({@link #HYPERPATH}) takes none.
	 */
	public boolean accepts(Object value) {
		// Checked before null, so a link rejects even a clearing value.
		if (this == HYPERPATH) {
			return false;
		}
		if (value == null) {
			return true;
		}
		switch (this) {
			case BOOLEAN:
				return value instanceof Boolean;
			case INTEGER:
				// Whole-number boxes only: a Double such as 2.0 is rejected.
				return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
			case LENGTH:
			case ANGLE:
			case SCALE:
				// Any Number, whole numbers included.
				return value instanceof Number;
			case POSITION3:
				return value instanceof org.jogamp.vecmath.Tuple3d || value instanceof org.jogamp.vecmath.Tuple3f;
			case PATH:
			case FOLDER_PATH:
				// A path may also be given as its text.
				return value instanceof java.nio.file.Path || value instanceof java.io.File || value instanceof String;
			case BUTTON:
				return value instanceof ButtonFactory;
			case ENUMERATION:
				return value instanceof Enum;
			default:
				// Covers STRING, STRING_LOG and MOUSE_BUTTON, all stored as text.
				return value instanceof String;
		}
	}
}
