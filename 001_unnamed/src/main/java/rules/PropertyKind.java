package rules;

import unnamed.PropertyValue;

/**
 * The functions a rule reads a value of the item with: its name, a property, a property of the first
 * ancestor whose key is one of those given (or only when the item's own is unset), a property of the node
 * or else of its owner, its path, a named flag. (RuleParser's name for them; the {@code PropertyKind} the 001 Prism
 * names, the keys of a shape's properties, is another thing.)
 */
public enum PropertyKind implements PropertyValue {
	/**
	 * Each constant carries the number of arguments its function takes.
	 */
	NAME(0),
	PROP(1),
	PROP_ANCESTOR(3),
	PROP_PARENT(2),
	PROP_ANCESTOR_IF_UNSET(3),
	PATH(0),
	GET_FLAG(1);

	private final int argumentCount;

	PropertyKind(int argumentCount) {
		this.argumentCount = argumentCount;
	}

	/** The function's name: the constant's name in lower case. */
	@Override
	public String getName() {
		return name().toLowerCase();
	}

	@Override
	public int getArgumentCount() {
		return argumentCount;
	}

	/** The function of the name (case ignored), null for another name. */
	public static PropertyKind fromName(String name) {
		for (PropertyKind kind : values()) {
			// Case is ignored, so "Prop" matches PROP. A null or unknown name gives null.
			if (kind.name().equalsIgnoreCase(name)) {
				return kind;
			}
		}
		return null;
	}
}
