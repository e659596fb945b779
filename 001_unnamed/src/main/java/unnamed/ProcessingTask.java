package unnamed;

import java.beans.PropertyChangeListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FilenameUtils;

/**
 * The processing of one row of the scan window, run in the background: the row's file is written into
 * the output folder under the name the window's name template gives, keeping its extension, and the
 * row's status becomes 1 (processed). The window only starts it and reads the row's status after it;
 * no line tells of another output format, so the file is written as it is. Its progress goes to the
 * listeners added to it (the row's progress panel); {@link #onDone} runs when it has ended, however.
 */
public class ProcessingTask extends task.Job {

	private final ExportSettings2 settings;
	private final ScanResult entry;
	private final PropertyChangeListener progress;
	private final boolean replace;
	private final Path outputDir;
	private final String nameTemplate;

	/**
	 * @param settings     the window's export settings (kept with the run)
	 * @param entry        the row to process
	 * @param progress     the row's progress listener (the window adds it to the task itself)
	 * @param replace      whether a file already in the output folder under the name is replaced
	 * @param outputDir    the output folder
	 * @param nameTemplate the window's name template; empty: the row's own output name (or its name)
	 */
	public ProcessingTask(ExportSettings2 settings, ScanResult entry, PropertyChangeListener progress, boolean replace,
			Path outputDir, String nameTemplate) {
		super(null);
		this.settings = settings;
		this.entry = entry;
		this.progress = progress;
		this.replace = replace;
		this.outputDir = outputDir;
		// Trimmed here, so a blank template counts as none in outputName.
		this.nameTemplate = nameTemplate != null ? nameTemplate.trim() : "";
	}

	/** What runs when the processing has ended. */
	public void onDone(Runnable step) {
		setOnFinished(step);
	}

	/**
	 * The name the row is written under: the template followed by the row's number (three digits) when a
	 * template is given, else the row's output name, else its name.
	 */
	String outputName() {
		if (!nameTemplate.isEmpty()) {
			// A negative position means no number and the template stands alone. Template scan at
			// position 7 gives scan_007; position 1234 keeps all four digits.
			return entry.getPosition() < 0 ? nameTemplate : nameTemplate + "_" + String.format("%03d", entry.getPosition());
		}
		if (entry.getOutputName() != null && !entry.getOutputName().isEmpty()) {
			return entry.getOutputName();
		}
		return FilenameUtils.getBaseName(entry.getFileName());
	}

	@Override
	protected Integer doInBackground() throws Exception {
		setProgress(0);
		String extension = entry.getExtension();
		// An empty extension adds no dot: report stays report, not report.
		Path target = outputDir.resolve(extension.isEmpty() ? outputName() : outputName() + "." + extension);
		if (replace) {
			Files.copy(entry.getPath(), target, StandardCopyOption.REPLACE_EXISTING);
		} else {
			// Without replace, an existing target makes the copy throw, and the row's status stays
			// as it was.
			Files.copy(entry.getPath(), target);
		}
		setProgress(100);
		// The status is set only after the copy has succeeded.
		entry.setStatus(1);
		return 1;
	}
}
