package unnamed;

/** A form the program's version is shown in (see {@link AppContext#getVersion(VersionFormat)}). */
public interface VersionFormat {

    /** The version in this form. */
    String format(String version);
}
