package unnamed;

import geometry.Vector34;

import java.nio.file.Path;
import java.util.List;

/**
 * The shape search or export a run of effects reports on: its name, and whether the user has
 * cancelled it (the run then stops at its next check).
 */
public class Owner {

	/** The name the run is shown under. */
	public String name;

	/**
	 * This is volatile so that a cancel made on another thread, such as the event thread, is seen
	 * by the running job at its next check.
	 */
	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	/** Asks the run to stop. */
	public void cancel() {
		// Cancelling cannot be undone, since nothing clears the flag, so a new run needs a new
		// owner.
		cancelled = true;
	}

	// (ShapeBuilder.runJob) The shape search job's inputs.

	/** The items the search works on. */
	@SuppressWarnings("rawtypes")
	public List items;
	/** Where the search starts. */
	public Vector34 center;
	/** The document searched. */
	public Document2 document;
	public boolean fromGroups;
	public int directionHint;
	/** A folder for the search's working files, or null. */
	public Path scratchDataPath;
	/** What the job is asked for (a {@link DirectionRequest}). */
	public Object request;
	public AssetDescriptor assetDescriptor;

	// (PlacementExporter.runExport) The export job's inputs of its own: its items, document, both-sides
	// flag, boundary mode, working folder and request (an ExportConfig) are the fields above.

	/** Where the export's search starts. */
	public geom.Point4 origin;
	/** The import options the exported body is added with, or null (the active layer's). */
	public ImportOptions importOptions;
}
