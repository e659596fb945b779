package unnamed;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * The words of an instantiation: what is instantiated ({@code attribute}, also spelt {@code attribut}), and
 * the keys of its body, each setting one field of the new setting from its value (the setting's setters
 * from strings).
 */
public enum ComparisonKind {
	/**
	 * ATTRIBUTE and ATTRIBUT are the two spellings of the instantiated word, not body keys, so
	 * applying them sets nothing.
	 */
	ATTRIBUTE(null),
	ATTRIBUT(null),
	TYPE(Setting::setValueType),
	ACCESS(Setting::setAccess),
	MODE(Setting::setMode),
	DISPLAY(Setting::setDisplay),
	PATH(Setting::setPrimaryPath),
	SECONDARY(Setting::setSecondaryPath),
	LABEL(Setting::setLabel),
	DESCRIPTION(Setting::setDescription),
	UNDEFINED(null);

	private final BiConsumer<Setting, String> setter;

	ComparisonKind(BiConsumer<Setting, String> setter) {
		this.setter = setter;
	}

	/** Sets the key's field of the setting from the first value; a word that is no key sets nothing. */
	public void apply(Setting setting, List<String> values) {
		// A missing setter and a null or empty value list are both logged as a warning, and then
		// nothing is set.
		if (setter == null || values == null || values.isEmpty()) {
			Log.log.warn(name() + " sets nothing: " + values);
			return;
		}
		// Only the first value is used, and any further values are ignored.
		setter.accept(setting, values.get(0));
	}
}
