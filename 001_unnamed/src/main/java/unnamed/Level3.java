package unnamed;

/**
 * Severity of an entry in a task log.
 */
public enum Level3 {
    /**
     * Values rise with severity, so severities can be compared by value.
     */
    INFO(0),
    WARN(1),
    ERROR(2);

    private final int value;

    Level3(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The tag put in front of a log line of this severity, e.g. "[WARN]".
     */
    public String tag() {
        return "[" + name() + "]";
    }
}
