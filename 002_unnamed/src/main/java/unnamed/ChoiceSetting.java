package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

import itemgroup.Setting;

/**
 * A row of the 002 settings that lets the user pick a value among choices: a choice
 * row of the property menu ({@link EnumSetting}) that is itself a row of the 002 menu.
 */
public class ChoiceSetting<T> extends EnumSetting<T> implements Setting {

	public ChoiceSetting(Messages label, Action2 key, Object target, Supplier<T[]> choices, Function<T, String> names,
			LayoutBuilder layout) {
		// Adds nothing to EnumSetting; implementing Setting is what lets it stand in the 002 menu.
		super(label, key, target, choices, names, layout);
	}
}
