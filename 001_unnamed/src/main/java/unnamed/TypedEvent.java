package unnamed;

/**
 * A node of the rule tree: the root of a rule file, a condition, or an action stated inside a condition
 * (with the function that states it).
 */
public class TypedEvent extends Event2 {

	private final Function function;

	public TypedEvent(Event2 parent, Function function) {
		super(parent);
		this.function = function;
	}

	/** The action node of the function, standing under the parent. */
	public static TypedEvent create(Event2 parent, Function function) {
		return new TypedEvent(parent, function);
	}

	@Override
	public String toString() {
		// A node without a function is shown by the simple name of its class.
		return function == null ? getClass().getSimpleName() : function.toString();
	}
}
