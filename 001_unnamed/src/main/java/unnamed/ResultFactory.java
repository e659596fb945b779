package unnamed;

import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/** Makes the export result of a model read from a file. */
public final class ResultFactory {

	private ResultFactory() {
	}

	/**
	 * The result of the model file: named after the file, the file it comes from, its format the kind's
	 * group (until the caller names one), ready ({@link DocumentState#FILEOK}).
	 *
	 * @param project the program document the model goes into (not kept by the result)
	 */
	public static ExportResult create(Path file, Kind kind, Document3 project) {
		ExportResult result = new ExportResult();
		// The label drops the folder and only the last extension, so "/a/b/scan.tar.gz" gives
		// "scan.tar".
		result.label = FilenameUtils.getBaseName(file.toString());
		// The kind's group is only the starting format and may be replaced afterwards.
		result.format = kind.getGroup();
		result.setFile(file.toFile());
		result.setStatus(DocumentState.FILEOK);
		return result;
	}
}
