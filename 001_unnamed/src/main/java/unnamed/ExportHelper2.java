/*
 * Holds the export entry points and a transform builder. exportToFile wraps exportWithDialog in an
 * ErrorSink and reports the outcome to it. exportWithDialog builds the file filters and a default
 * name, lets the user pick a target, and hands the writing to the command. buildResult merges an
 * optional import-record transform, a layout matrix and a camera matrix with padding.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import formats.ExportSettings;
import geometry.RotationMatrix;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.filechooser.FileNameExtensionFilter;

public class ExportHelper2 {
	public static boolean exportToFile(final @NonNull ExportFormat type, final @NonNull Command2 command, final @NonNull Messages messages) {
		final ErrorSink errorSink = SettingsRegistry.open("", messages.toString(), null);
		final boolean shouldContinue = exportWithDialog(type, command, errorSink);
		// The sink also gets false when the user cancelled the chooser.
		errorSink.report(shouldContinue);
		return shouldContinue;
	}

	public static boolean exportWithDialog(final @NonNull ExportFormat type, final @NonNull Command2 cmd, @NonNull ErrorSink errorSink) {
		//First, gather filters and default name
		ArrayList<FileNameExtensionFilter> fileTypes = new ArrayList<>();
		ArrayList<String> others = new ArrayList<>();
		type.addFileTypes(false, fileTypes, others);
		final Document3 document = cmd.getDocument();
		final String exportedFileName = FileNaming.buildName(document, cmd.getDefaultName(), true);
		// With no document there is no preferred start directory, so the chooser gets null.
		final File preferredDirectory = (document != null) ? FileOperations.resolvePath(document).toFile() : null;
		final ChooserResult chooserResult = FileChooser.chooseSave(ChooserContext.SAVE_ONE, preferredDirectory, exportedFileName, fileTypes);
		// Cancelling returns false before exportTo runs, so nothing is written.
		if(!chooserResult.isApproved()) {
			return false;
		}
		final Path toFile = chooserResult.getFile().toPath();
		final boolean saved = cmd.exportTo(type, toFile, errorSink);
		// afterExport runs whether or not the save succeeded, and the saved flag is passed along.
		FileOperations.afterExport(toFile, saved, null, null);
		return saved;
	}

	public static RotationMatrix buildResult(ExportSettings type, @Nullable Path exportedFileOrDirectory, LibraryItem layout, double padding, Camera camera) {
		final RotationMatrix fromRecord;
		// The record transform is looked up only for MSZ with a non-empty path; each missing input
		// becomes a null matrix passed to combine.
		if(type == ExportFormat.MSZ && !CollectionUtil.isEmpty(exportedFileOrDirectory)) {
			final ImportRecord imported = ImportRecord.find(exportedFileOrDirectory, ElementKind.ImportedFiles);
			fromRecord = (imported != null) ? imported.getTransform() : null;
		} else {
			fromRecord = null;
		}
		final RotationMatrix layoutTransform = (layout != null) ? layout.getMatrix() : null;
		final RotationMatrix cameraMatrix = (camera != null) ? camera.getMatrix(false) : null;
		return ColorUtil.combine(padding, fromRecord, layoutTransform, cameraMatrix);
	}
}
