package unnamed;

import geom.Point4;
import geom.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The state of one placement search ({@link PlacementExporter}): who asked for it, where it starts, the hints the
 * export gives (a preset direction, the walls of the volume), the items it works on and what it has built so far;
 * as the build's {@link Reporter} it records to its own report ({@link #config}) and can be cancelled.
 */
public class RunContext extends Reporter {

	/** Who asked for the search (its cancel flag stops it); null when run on its own. */
	public final Owner owner;
	/** How the search weighs depth (the twin ShapeBuilder's ShapePrefs: the same three Settings values). */
	public final ShapePrefs rules = new ShapePrefs();

	/** A folder for the search's working files, or null. */
	public Path outputDir;
	/** The pairing cache the search's samplers share, or null. */
	public Map<CellKey, CellKey> cache;
	public boolean active;
	/** The body found so far: a later pass moves it instead of making a new one; null at first. */
	public Body body;
	/** Whether the body's ends are extended once it is found. */
	public boolean keepShape;
	/** Whether the body is replaced by a group through its ends. */
	public boolean createGroup;
	/** The direction the export asks for, in {@link #presetDocument}, or null. */
	public Vector3 presetDirection;
	public Document2 presetDocument;
	/** The walls of the volume the export gives: A and B are where a body starts and ends. */
	public Point4 wallA;
	public Point4 wallB;
	public Point4 wallC;
	public Point4 wallD;

	/**
	 * Filled by copying, so later changes to the caller's list do not reach the search.
	 */
	private final List<Bound> items = new ArrayList<>();
	private Point4 reference;
	private Document2 document;

	public RunContext(Owner owner, boolean useDepth, double depthWeight, double depthBias) {
		// Each search reports to a fresh Config of its own, not one shared with other searches.
		super(new Config());
		this.owner = owner;
		// The three depth values go into the prefs here; a later change is made on rules.
		rules.configure(useDepth, depthWeight, depthBias);
	}

	/** Starts the search at the reference point, in the document. */
	public void bind(Point4 reference, Document2 document) {
		// Can be called again; the latest point and document replace the earlier ones.
		this.reference = reference;
		this.document = document;
	}

	/** Takes the items (the groups of the scene) the search works on, in place of those it had. */
	public void setItems(List<Bound> items) {
		// Replaces, not adds: a null list leaves the search with no items.
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
	}

	/** The items the search works on, each as a constraint bound to its group, of full weight. */
	public List<Constraint> getConstraints() {
		List<Constraint> constraints = new ArrayList<>();
		for (Bound item : items) {
			// No parameters and weight 1.0 each; the list is new on every call, so changing it
			// leaves the items untouched.
			constraints.add(new Constraint(item, new double[0], 1.0));
		}
		return constraints;
	}

	/** True once the search or its owner has been cancelled. */
	public boolean isCancelled() {
		// Either its own cancel or the owner's; with a null owner only its own counts.
		return Reporter.checkCanceled(this) || owner != null && owner.isCancelled();
	}

	/** The reference point the search starts from, when asked about the document it was bound to; else null. */
	public Point4 pointFor(Document2 document) {
		// Compared by identity: an equal document that is not the same object gets null.
		return document == this.document ? reference : null;
	}

	/** Where the volume starts (wall A), in the document the search was bound to; else null. */
	public Point4 volumeStart(Document2 document) {
		return document == this.document ? wallA : null;
	}

	/** Where the volume ends (wall B), in the document the search was bound to; else null. */
	public Point4 volumeEnd(Document2 document) {
		return document == this.document ? wallB : null;
	}
}
