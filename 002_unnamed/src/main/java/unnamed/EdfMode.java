package unnamed;

/**
 * Edition a licence is issued for. The code of an edition is written, between
 * markers, on the first line of a licence file; {@link #parse(String)} reads it
 * back. {@link #UNDEFINED} is the edition of a file that names none.
 */
public enum EdfMode {
    UNDEFINED,
    STANDARD,
    EXPERT,
    DISTRIB,
    DISCOVERPLUS,
    EDFSTANDARD,
    EDFAVANCEE;

    public String getCode() {
        return name();
    }

    public String getLabel() {
        // For example, EXPERT gives "Expert" and EDFAVANCEE gives "Edfavancee".
        return name().charAt(0) + name().substring(1).toLowerCase();
    }

    /** Message key of the edition's display name. */
    public String getNameKey() {
        // For example, "edition.edfstandard".
        return "edition." + name().toLowerCase();
    }

    /**
     * The edition named on the first line of licence file content; of codes that
     * contain one another (EDFSTANDARD, STANDARD) the longest that stands there.
     */
    public static EdfMode parse(String content) {
        if (content == null) {
            return UNDEFINED;
        }
        // Only the first line is searched; a trailing '\r' stays in the header but does not change
        // the contains test.
        int end = content.indexOf('\n');
        String header = end < 0 ? content : content.substring(0, end);
        EdfMode found = UNDEFINED;
        for (EdfMode mode : values()) {
            // A line holding "EDFSTANDARD" also contains "STANDARD", so both match; the strictly
            // longer code wins. Of two codes of equal length, the earlier constant stays.
            if (mode != UNDEFINED && header.contains(mode.getCode())
                    && (found == UNDEFINED || mode.getCode().length() > found.getCode().length())) {
                found = mode;
            }
        }
        return found;
    }

    public static boolean isKnown(EdfMode mode) {
        return mode != null && mode != UNDEFINED;
    }
}
