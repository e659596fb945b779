package unnamed;

import java.util.ArrayList;
import java.util.List;

import rules.PropertyKind;

/** A call of a rule function (a property read or an action) with its arguments. */
public class Function extends Value {

	private final PropertyValue kind;
	private final List<Value> arguments = new ArrayList<>();

	public Function(PropertyValue kind) {
		this.kind = kind;
	}

	/** The function of the name: a property read, else an action; null when neither has the name. */
	public static PropertyValue findKind(String name) {
		PropertyValue kind = PropertyKind.fromName(name);
		// A name that is both a property and an action resolves to the property.
		return kind != null ? kind : ConditionType.fromName(name);
	}

	public PropertyValue getKind() {
		return kind;
	}

	public void setArguments(List<Value> values) {
		// The values are copied in, so later changes to the caller's list do not reach the
		// function.
		arguments.clear();
		arguments.addAll(values);
	}

	/** The arguments. */
	@Override
	public List<Value> getValues() {
		// This returns the live list, so a caller changing it changes the arguments.
		return arguments;
	}

	/** The function's name. */
	@Override
	public String getText() {
		// A function with no kind has an empty name.
		return kind == null ? "" : kind.getName();
	}

	@Override
	public String toString() {
		return getText() + arguments;
	}
}
