package formats;

import unnamed.FileExtension;

/**
 * The file type the project's description files are named with.
 */
public class ReportWriter {

    /** The project description file type (see {@link unnamed.FileKind}). */
    public static final FileExtension validator = new FileExtension("myp");
}
