package formats;

import unnamed.FileExtension;

/**
 * The file types the project's description files and the program's data folder are named with.
 */
public class ReportWriter {

    /** The project description file type (see {@link unnamed.FileKind}). */
    public static final FileExtension validator = new FileExtension("myp");

    /** The type of the program's data folder, whose name ends in its extension. */
    public static final FileExtension formatI = new FileExtension("data");

    /** The type of the backup archives of a window's state (ArchiveBackup): a zip file, read back as one. */
    public static final FileExtension formatS = new FileExtension("zip");
}
