package unnamed;

import java.io.File;
import java.util.List;

/**
 * What the file dialog returns: the files the user chose, none when the dialog was cancelled.
 */
public class FileChoice {
	private final List<File> selectedFiles;

	public FileChoice(List<File> selectedFiles) {
		// Copied into an unmodifiable list, so later changes to the caller's list do not show; a
		// null list gives an empty one, and a null element throws.
		this.selectedFiles = selectedFiles == null ? List.of() : List.copyOf(selectedFiles);
	}

	/** Whether the user confirmed the dialog with at least one file. */
	public boolean isApproved() {
		return !selectedFiles.isEmpty();
	}

	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	/** The first file chosen, null when none was. */
	public File getSelectedFile() {
		return selectedFiles.isEmpty() ? null : selectedFiles.get(0);
	}
}
