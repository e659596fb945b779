package unnamed;

import geometry.RotationMatrix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.function.BiConsumer;

import javax.swing.SwingWorker;

/**
 * Runs the import requests one after the other, away from the event thread: each file goes to the
 * first of the program's file importers ({@link FileImporter}, as the program ships them) that is
 * enabled and accepts it, which loads it into the request's target with the request's placement. The
 * progress (percent, status) goes to the progress listener; what each import gave goes to its
 * request's log; a file imported is recorded ({@link ImportRecord}). When all are done, or the worker
 * is cancelled, the progress dialog closes and {@code onDone} runs.
 */
public class ImportWorker extends SwingWorker<Void, Void> {
	private final Lookup progressDialog;
	private final BiConsumer<Float, String> progressSetter;
	private final Runnable onDone;
	/**
	 * Read on the background thread, so it must be filled before execute; changes made after that
	 * are not safe.
	 */
	private final List<ImportRequest> tasks = new ArrayList<>();
	private ErrorReport progressTask;

	public ImportWorker(Object owner, Lookup progressDialog, BiConsumer<Float, String> progressSetter, Runnable onDone) {
		this.progressDialog = progressDialog;
		this.progressSetter = progressSetter;
		this.onDone = onDone;
	}

	/** The requests to run; the caller adds them before {@link #execute()}. */
	public List<ImportRequest> getTasks() {
		return tasks;
	}

	/** The report of the whole run; null until set. */
	public ErrorReport getProgressTask() {
		return progressTask;
	}

	public void setProgressTask(ErrorReport progressTask) {
		this.progressTask = progressTask;
	}

	/** The importers of the program. */
	protected List<FileImporter> importers() {
		List<FileImporter> result = new ArrayList<>();
		// The importers are found again on each call; a run calls this once.
		for (FileImporter importer : ServiceLoader.load(FileImporter.class)) {
			result.add(importer);
		}
		return result;
	}

	@Override
	protected Void doInBackground() {
		List<FileImporter> importers = importers();
		// Fixed at the start: requests added later are not run.
		int count = tasks.size();
		// Cancelling is seen only between requests; a running import goes on to its end.
		for (int i = 0; i < count && !isCancelled(); i++) {
			ImportRequest request = tasks.get(i);
			File file = request.getFile();
			// The percent done before this file, e.g. 4 requests give 0, 25, 50 and 75, then 100
			// at the end.
			progress(100F * i / count, file.getName());
			run(request, importers);
		}
		// Also reached after cancelling; a null status leaves the report's last file name in
		// place.
		progress(100F, null);
		return null;
	}

	/** Imports the request's file with the first importer that takes it; whether it was imported. */
	boolean run(ImportRequest request, List<FileImporter> importers) {
		File file = request.getFile();
		ImportLog log = request.getLog();
		if (!file.exists()) {
			log.error("File not found: " + file);
			return false;
		}
		// A new matrix for each request, so the registered record holds this request's placement.
		RotationMatrix placement = new RotationMatrix();
		if (request.getTransform() != null) {
			placement.set(request.getTransform());
		}
		// The importer gets null when the request has no target.
		Document2 target = request.getTarget() != null ? request.getTarget().getDocument() : null;
		for (FileImporter importer : importers) {
			if (!importer.isEnabled() || !importer.acceptsFile(file)) {
				continue;
			}
			try {
				// Only the first enabled importer that accepts the file is tried; when it fails or
				// throws, later importers are not asked.
				if (importer.importFile(file, target, null, placement)) {
					request.addCounts(1, 0);
					ImportRecord.register(file.toPath(), ElementKind.ImportedFiles,
							new ImportRecord(file.getName(), placement));
					log.info("Imported: " + file);
					return true;
				}
				log.error("Not imported: " + file);
			} catch (RuntimeException e) {
				// Logged and not thrown, so the remaining requests still run.
				log.record(e);
			}
			return false;
		}
		log.error("No importer for " + file.getName());
		return false;
	}

	/**
	 * Called from the background thread; the setter must hand the work to the event thread itself
	 * if it touches Swing.
	 */
	private void progress(Float percent, String status) {
		if (progressSetter != null) {
			progressSetter.accept(percent, status);
		}
		if (progressTask != null && status != null) {
			progressTask.setStatus(status);
		}
	}

	@Override
	protected void done() {
		// Runs on the event thread, after success, failure or cancel.
		if (progressDialog != null) {
			progressDialog.setVisible(false);
		}
		if (onDone != null) {
			onDone.run();
		}
	}
}
