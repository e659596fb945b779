package unnamed;

/** A named command of the document that an action runs. */
public interface Command2 {

    void execute();

    String getName();

    /** Where a file of the document in the given state lies (the path as stored, resolved for that state). */
    java.nio.file.Path resolvePath(java.nio.file.Path path, ImageState state);

    /** The folder the document's relative paths start from. */
    java.nio.file.Path getBaseDirectory();
}
