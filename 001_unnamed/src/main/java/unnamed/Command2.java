package unnamed;

/** A named command of the document that an action runs. */
public interface Command2 extends Accessor {

    void execute();

    String getName();

    /** Where a file of the document in the given state lies (the path as stored, resolved for that state). */
    java.nio.file.Path resolvePath(java.nio.file.Path path, ImageState state);

    /** The folder the document's relative paths start from. */
    java.nio.file.Path getBaseDirectory();

    /** Whether the device can calibrate its images (altitude, motor and pixel coordinates). */
    boolean supportsCalibration();

    /** Whether the device's document has an orientation to set. */
    boolean supportsOrientation();

    Document3 getDocument();

    /** Whether the level is the item's own, offered to no other item. */
    boolean isPrivate();

    /** The command's type as the record tables store it: the name of its class. */
    default String getType() {
        // This is the simple class name without the package, so renaming the class changes what
        // the record tables store.
        return getClass().getSimpleName();
    }

    /** The command's kind as the record tables store it: a private level is the item's own, else shared. */
    default String getKind() {
        // These exact words go into the record tables, so changing them changes what is stored.
        return isPrivate() ? "private" : "shared";
    }

    /** The name a file exported from the command is offered under: its own name. */
    default String getDefaultName() {
        return getName();
    }

    /** Writes the command's document in the format to the file; whether it was written. */
    boolean exportTo(ExportFormat format, java.nio.file.Path file, ErrorSink errors);

    /** The scene the command's scan belongs to: the one the program works in. */
    default Document2 getScene() {
        // Every command gives the same current document from AppContext3, not one of its own.
        return AppContext3.getCurrentDocument();
    }

    /**
     * The path of the command's scan: its folder ({@link #getBaseDirectory()}), or
     * only its name where {@code full} is false.
     */
    default java.nio.file.Path getPath(boolean full) {
        // With full false the result is a relative path of just the name, so it resolves against
        // the working folder if used as it is.
        return full ? getBaseDirectory() : java.nio.file.Paths.get(getName());
    }
}
