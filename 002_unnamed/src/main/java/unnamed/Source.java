package unnamed;

/**
 * Where the data of a report line or an imported cloud comes from: a named file.
 */
public interface Source {

    /** Path of the source file. */
    String getPath();

    /** Name shown for the source. */
    String getName();
}
