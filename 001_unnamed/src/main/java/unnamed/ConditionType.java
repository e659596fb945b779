package unnamed;

/**
 * The actions a rule may state inside a condition (each becomes a {@link TypedEvent} of the rule tree). No
 * first-commit line names one: the rule files' action names are not known, so none is listed and
 * {@link #fromName} finds none.
 */
public enum ConditionType implements PropertyValue {
	/**
	 * There are no constants, so values() is empty and fromName always returns null.
	 */
	;

	@Override
	public String getName() {
		return name().toLowerCase();
	}

	@Override
	public int getArgumentCount() {
		return 0;
	}

	/** The action of the name (case ignored), null for another name. */
	public static ConditionType fromName(String name) {
		for (ConditionType type : values()) {
			// equalsIgnoreCase(null) is false, so a null name matches nothing.
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
