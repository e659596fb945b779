package unnamed;

import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.SwingWorker;

/**
 * The job that imports a point file into a point cloud layer in the background: it shows its
 * progress on the panel it is given, whose button cancels it ({@link TriggerAction}), and leaves
 * the import itself to the layer.
 */
public class ActionController implements Job {

	final PointCloudLayer layer;
	private final ProgressPanel panel;
	private final Document3 document;
	private final Path file;
	private final CodecType codec;
	private final ParseContext context;
	/**
	 * Percent, from 0 to 100, starting at 0.
	 */
	private final BoundedRangeModel progressModel = new DefaultBoundedRangeModel(0, 0, 0, 100);
	private SwingWorker<Boolean, Void> worker;

	public ActionController(PointCloudLayer layer, ProgressPanel panel, Document3 document, Path file, CodecType codec,
			ParseContext context) {
		this.layer = layer;
		this.panel = panel;
		this.document = document;
		this.file = file;
		this.codec = codec;
		this.context = context;
	}

	/** Starts the import in the background; a second call while it runs does nothing. */
	public synchronized void execute() {
		// A repeated call while the import runs is ignored; once it is done, a call starts a fresh
		// worker.
		if (worker != null && !worker.isDone()) {
			return;
		}
		if (panel != null) {
			// The panel's button becomes the cancel action bound to this job.
			panel.setAction(new TriggerAction(this, ""));
		}
		worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				// Without a layer the import goes to the cloud of the second constructor; the flag
				// is true when a document was given.
				return layer != null ? layer.importPath(file, ActionController.this, document != null)
						: cloud.importFile(file, ActionController.this, document != null);
			}

			@Override
			protected void done() {
				try {
					// isCancelled is checked first because get() on a cancelled worker throws; a
					// cancelled import logs nothing.
					if (!isCancelled() && !Boolean.TRUE.equals(get())) {
						String message = "Import failed: " + file + " (" + codec + ")";
						Log.log.error(message);
						if (context != null) {
							context.logMessage(message);
						}
					}
				} catch (InterruptedException | ExecutionException e) {
					Log.log.error(Log.stackTrace(e));
				}
			}
		};
		worker.execute();
	}

	/** Cancels the running import. */
	@Override
	public synchronized void trigger() {
		if (worker != null) {
			// Interrupts the background thread; the import stops only where it reacts to the
			// interruption.
			worker.cancel(true);
		}
	}

	/** The panel the import shows its progress on. */
	public ProgressPanel getPanel() {
		return panel;
	}

	/** The progress of the import in percent. */
	public BoundedRangeModel getProgressModel() {
		return progressModel;
	}

	// The same import job for the 002 twin of PointCloudLayer.

	ImportedCloudObject cloud;

	public ActionController(ImportedCloudObject cloud, ProgressPanel panel, Document3 document, Path file,
			CodecType codec, ParseContext context) {
		// The layer stays null so doInBackground imports into the cloud, which is set right after.
		this((PointCloudLayer) null, panel, document, file, codec, context);
		this.cloud = cloud;
	}
}
