package unnamed;

/**
 * A range of file-format versions a plugin reads or writes, from one major.minor version up to another.
 */
public class VersionRange {
    private final int fromMajor;
    private final int fromMinor;
    private final int toMajor;
    private final int toMinor;

    /**
     * Both ends start at minor 0, so new VersionRange(2, 3) prints as 2.0-3.0.
     */
    public VersionRange(int fromMajor, int toMajor) {
        this(fromMajor, 0, toMajor, 0);
    }

    public VersionRange(int fromMajor, int fromMinor, int toMajor, int toMinor) {
        this.fromMajor = fromMajor;
        this.fromMinor = fromMinor;
        this.toMajor = toMajor;
        this.toMinor = toMinor;
    }

    @Override
    public String toString() {
        return fromMajor + "." + fromMinor + "-" + toMajor + "." + toMinor;
    }
}
