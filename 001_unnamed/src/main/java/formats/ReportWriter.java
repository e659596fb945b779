package formats;

import unnamed.FileExtension;

/**
 * The file types the project's description files are written in.
 */
public class ReportWriter {

    /** The project description file type (see {@link unnamed.FileKind}). */
    public static final FileExtension validator = new FileExtension("myp");
}
