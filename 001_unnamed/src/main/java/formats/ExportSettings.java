package formats;

import java.io.File;

import unnamed.FileExtension;

/**
 * A file format the import dialog offers (ExportFormat is one): what its files allow to set before
 * they are imported. Not the build's {@code unnamed.ExportSettings} (the kinds of a tile export's
 * source files).
 */
public interface ExportSettings {

	/** Whether the axis correction may be skipped for its files. */
	boolean supportsSkip();

	/** Whether a unit may be chosen for its files. */
	boolean supportsScale();

	/** Whether its files may be imported folder by folder. */
	boolean supportsRecursive();

	/** Whether the file carries no placement of its own. */
	boolean isFormatOnly(File file);

	/** The kind of its files. */
	FileExtension getKind();
}
