package validation;

import unnamed.Preferences;

/**
 * A value stored in the program's preferences under a key: the
 * validation mode of the shared folder is one. (Not {@code unnamed.Setting}, a setting's definition.)
 */
public class Setting implements Preferences {

	private final Object value;

	public Setting(Object value) {
		this.value = value;
	}

	/** The stored value. */
	public Object d() {
		return value;
	}

	/** The stored value names the validation mode; it is the same for every group. */
	@Override
	public String getValidationMode(String groupId) {
		// A null value gives a null mode; groupId is ignored, so every group reads the same.
		return value == null ? null : value.toString();
	}
}
