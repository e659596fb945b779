package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Opens the file dialogs: the Swing chooser for files, the JavaFX choosers where the windows hand
 * one over. The JavaFX dialogs run on the JavaFX thread; the caller waits for the choice.
 */
public class FileChooser {
	private final DirectoryChooser directoryChooser;

	/** The folder the file dialogs open in when they are given none. */
	private static File defaultDirectory;

	public static void setDefaultDirectory(File directory) {
		defaultDirectory = directory;
	}

	/** The state the timed dialog tasks record once a dialog has answered, null before. */
	private static String[] strings;

	public static String[] getStrings() {
		return strings;
	}

	public static void reportStrings(String[] values) {
		strings = values;
	}

	public FileChooser(DirectoryChooser directoryChooser) {
		this.directoryChooser = directoryChooser;
	}

	/** Shows the folder dialog; the folder chosen, null when cancelled. */
	public File showDialog() {
		// A null owner leaves the dialog tied to no window.
		return onFxThread(() -> directoryChooser.showDialog(null));
	}

	public File show() {
		return showDialog();
	}

	/** Shows the JavaFX file dialog opening one or several files, or saving one. */
	public static ChooserResult show(ChooserContext context, File directory, List<ExtensionFilter> filters) {
		return show(context, directory, null, filters);
	}

	/** The same, with a file name proposed in the dialog (null: none). */
	public static ChooserResult show(ChooserContext context, File directory, String fileName, List<ExtensionFilter> filters) {
		return show(context, directory, fileName, filters, null, null);
	}

	/** Shows the Swing save dialog with the filters, the first one selected. */
	public static ChooserResult chooseSave(ChooserContext context, File directory, String fileName,
			List<? extends FileFilter> filters) {
		// The filter list must not be null; an empty list selects no filter.
		return choose(context, directory, fileName, filters, filters.isEmpty() ? null : filters.get(0), null);
	}

	/**
	 * Shows the Swing file dialog for the context.
	 *
	 * @param fileName name proposed in the dialog, or null
	 * @param selected filter selected first, or null
	 * @param title title of the dialog, or null for the default one
	 */
	public static ChooserResult choose(ChooserContext context, File directory, String fileName,
			List<? extends FileFilter> filters, FileFilter selected, Messages title) {
		// A given directory wins over the default. When both are null, Swing opens the user's
		// default folder.
		JFileChooser chooser = new JFileChooser(directory != null ? directory : defaultDirectory);
		if (filters != null && !filters.isEmpty()) {
			// With filters given, the all-files choice is removed, so one of the given types is
			// always active.
			chooser.setAcceptAllFileFilterUsed(false);
			for (FileFilter filter : filters)
				chooser.addChoosableFileFilter(filter);
			chooser.setFileFilter(selected != null ? selected : filters.get(0));
		}
		if (fileName != null)
			chooser.setSelectedFile(new File(directory, fileName));
		if (title != null)
			chooser.setDialogTitle(title.toString());
		chooser.setMultiSelectionEnabled(context == ChooserContext.OPEN_MULTIPLE);
		// Only SAVE_ONE shows the save dialog; every other context opens.
		int answer = context == ChooserContext.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		if (answer != JFileChooser.APPROVE_OPTION)
			return new ChooserResult(null);
		return new ChooserResult(context == ChooserContext.OPEN_MULTIPLE
				? Arrays.asList(chooser.getSelectedFiles()) : asList(chooser.getSelectedFile()));
	}

	private static List<File> asList(File file) {
		List<File> files = new ArrayList<>();
		if (file != null)
			files.add(file);
		return files;
	}

	private static <T> T onFxThread(Supplier<T> dialog) {
		// On the JavaFX thread the dialog runs directly, since waiting there for a runLater task
		// would never end.
		if (Platform.isFxApplicationThread())
			return dialog.get();
		CompletableFuture<T> result = new CompletableFuture<>();
		Runnable task = () -> {
			try {
				result.complete(dialog.get());
			} catch (RuntimeException e) {
				result.completeExceptionally(e);
			}
		};
		try {
			// runLater throws IllegalStateException while the toolkit is not started. startup then
			// starts it and runs the task.
			Platform.runLater(task);
		} catch (IllegalStateException notStarted) {
			Platform.startup(task);
		}
		try {
			// Blocks the calling thread until the dialog answers.
			return result.get();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the call counts as cancelled.
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			// A dialog failure reaches the caller unchecked, with its own cause.
			throw new IllegalStateException(e.getCause());
		}
	}

	// The JavaFX dialog with the filter selected first and a title.

	/**
	 * Shows the JavaFX file dialog for the context, like {@link #show(ChooserContext, File, String, List)}.
	 *
	 * @param selected filter selected first, or null for the first one
	 * @param title title of the dialog, or null for the default one
	 */
	public static ChooserResult show(ChooserContext context, File directory, String fileName, List<ExtensionFilter> filters,
			ExtensionFilter selected, Messages title) {
		return new ChooserResult(onFxThread(() -> {
			javafx.stage.FileChooser chooser = new javafx.stage.FileChooser();
			// The initial folder is set only when one is known; otherwise JavaFX keeps its own.
			if (directory != null || defaultDirectory != null)
				chooser.setInitialDirectory(directory != null ? directory : defaultDirectory);
			if (fileName != null)
				chooser.setInitialFileName(fileName);
			if (filters != null)
				chooser.getExtensionFilters().addAll(filters);
			if (selected != null)
				chooser.setSelectedExtensionFilter(selected);
			if (title != null)
				chooser.setTitle(title.toString());
			switch (context) {
			case OPEN_MULTIPLE:
				// This returns null on cancel, while the single-file branches give an empty list.
				return chooser.showOpenMultipleDialog(null);
			case SAVE_ONE:
				return asList(chooser.showSaveDialog(null));
			default:
				return asList(chooser.showOpenDialog(null));
			}
		}));
	}
}
