package unnamed;

/**
 * The types of licence the program knows. A licence file names its type in its header.
 */
public enum LicenseType2 {
	UNDEFINED,
	DISCOVERPLUS,
	STANDARD,
	EXPERT,
	DISTRIB,
	EDFSTANDARD,
	EDFAVANCEE;

	/**
	 * The type a licence file header names (the longest type name found in it), UNDEFINED
	 * when it names none.
	 */
	public static LicenseType2 fromHeader(String header) {
		LicenseType2 found = UNDEFINED;
		int length = 0;
		for (LicenseType2 type : values()) {
			// The longest matching name wins, because a header naming EDFSTANDARD also contains
			// STANDARD. UNDEFINED is skipped, so it comes only from no match. A null header
			// throws.
			if (type != UNDEFINED && header.contains(type.name()) && type.name().length() > length) {
				found = type;
				length = type.name().length();
			}
		}
		return found;
	}

	/** Whether the type is the advanced one. */
	public static boolean isAdvanced(LicenseType2 type) {
		return type == EDFAVANCEE;
	}

	public String getName() {
		return name();
	}

	/** The key of the type's name among the messages. */
	public String getNameKey() {
		return LicenseType2.class.getSimpleName() + "." + name();
	}

	public String getLabel() {
		return Messages.get(getNameKey());
	}
}
