package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A row of a property menu that lets the user pick a property's value among choices: the
 * choices are read when the row is shown, each shown under the name the function gives it.
 */
public class EnumSetting<T> extends PropertyItem {
	/**
	 * The supplier is asked each time the row is described, so choices that change between
	 * showings appear as they are now.
	 */
	private final Supplier<T[]> choices;
	private final Function<T, String> names;

	public EnumSetting(Messages label, Action2 key, Object target, Supplier<T[]> choices, Function<T, String> names,
			LayoutBuilder layout) {
		super(label, key, target, layout);
		this.choices = choices;
		this.names = names;
	}

	/** The names of the choices, in their order. */
	private List<String> getChoiceNames() {
		List<String> result = new ArrayList<>();
		for (T choice : choices.get()) {
			result.add(names.apply(choice));
		}
		return result;
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		// Two spaces per depth, then the names in List form. At depth 1 with label "Mode" and
		// choices A and B this gives "  Mode [A, B]".
		lines.add("  ".repeat(depth) + label + " " + getChoiceNames());
	}
}
