package unnamed;

import clipping.ClipMode;
import clipping.FilterEntry;
import filter.FilterSet;
import geometry.Transform;

import java.util.ArrayList;
import java.util.List;

/**
 * A clipped set of points: the document it reads, the shapes and images that isolate or exclude
 * parts of it (each a filter entry), its transform, name and user data. The nodes clipped in every
 * view are kept apart, in the global clip list.
 * (Its features, tuning settings, filter set and clip controller are classes not in the
 * build yet.)
 */
public class EventDispatcher {

	/** The clip of each node clipped in every view. */
	private static final List<FilterEntry> globalClips = new ArrayList<>();

	/** The global clips as the selection's filter set. */
	private static final FilterSet globalFilters = new FilterSet(globalClips);

	private String name;
	private final Transform transform;
	private final boolean enabled;
	private final String label;
	private final List<FilterEntry> filters = new ArrayList<>();
	private Document3 document;
	private NodeTree tree;
	private Object userData;

	public EventDispatcher(String name, Transform transform, boolean enabled, String label) {
		this.name = name;
		this.transform = transform;
		this.enabled = enabled;
		this.label = label;
	}

	/** The points of a tree (its document is the set's document). */
	public EventDispatcher(NodeTree tree, Transform transform, boolean enabled, String name) {
		// The name serves as both the set's name and its label.
		this(name, transform, enabled, name);
		this.tree = tree;
	}

	/** Sets the node's clip in every view: NONE takes it out. */
	public static synchronized void applyClip(Node4 node, ClipMode mode) {
		// Removing by identity first keeps at most one global clip per node, so a new mode
		// replaces the old one.
		globalClips.removeIf(e -> e.getTarget() == node);
		// A null mode, like NONE, only removes the node's clip.
		if (mode != null && mode != ClipMode.NONE) {
			globalClips.add(new FilterEntry(node, mode));
		}
	}

	/** Takes a newly placed node out of the global clips. */
	public static void a(Node4 node) {
		applyClip(node, ClipMode.NONE);
	}

	/** The document the points come from: the tree's, else the one its clip shapes were added with. */
	public Document3 getDocument() {
		// A tree, when set, wins over any document given with the clip shapes.
		return tree != null ? tree.getDocument() : document;
	}

	public NodeTree getTree() {
		return tree;
	}

	public void setTree(NodeTree tree) {
		this.tree = tree;
	}

	/** Takes the points of another tree (when {@code replace}, or while the set has none). */
	public void attachTree(NodeTree newTree, boolean replace) {
		// Without replace, an existing tree is kept and the new one is dropped.
		if (replace || tree == null) {
			tree = newTree;
		}
	}

	/** Clips the set with a shape of the document. */
	public void add(Object shape, Document3 document, ClipMode mode) {
		// Each add replaces the document, so the one given last is kept.
		this.document = document;
		filters.add(new FilterEntry(shape, mode));
	}

	/** Clips the set with an image. */
	public void apply(ImageFormat2 image, ClipMode mode) {
		filters.add(new FilterEntry(image, mode));
	}

	/** Takes a clip shape away. */
	public void remove(Scope shape) {
		// Matching is by identity; an equal but distinct shape is not removed.
		filters.removeIf(e -> e.getTarget() == shape);
	}

	public void setFilters(List<FilterEntry> newFilters) {
		filters.clear();
		filters.addAll(newFilters);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/** The controller of the clips that apply in every view. */
	private static final clipping.ClipController clipController = new clipping.ClipController();
	/** The box the points are taken from (null: all of them). */
	private BoundingBox boundary;
	/** The placement the points are shown with (the set's own where none is set). */
	private Transform placement;

	public static clipping.ClipController getClipController() {
		return clipController;
	}

	/** Takes only the points inside the box (null: all). */
	public void setBoundary(BoundingBox boundary) {
		this.boundary = boundary;
	}

	/** Shows the points placed by the transform, after the offset one where given. */
	public void setTransform(Transform transform, Transform offset) {
		// The transform must not be null. With a null offset the transform is used alone.
		Transform placed = new Transform(transform);
		if (offset != null) {
			placed.mul(offset);
		}
		this.placement = placed;
	}

	/** The clip entries of the set: the shapes that isolate or exclude parts of it. */
	public List<FilterEntry> getFeatures() {
		// A copy: changing the returned list leaves the set's clips as they are.
		return new ArrayList<>(filters);
	}

	/** Hangs a node's branch under the point cloud shown for the set; the record keeps it. */
	public void dispatchAdded(PointCloud cloud, org.jogamp.java3d.BranchGroup group, ChangeRecord record) {
		// A branch that already has a parent is left alone, since a Java 3D BranchGroup can hang
		// under only one parent. The record is told only after the branch is attached.
		if (cloud == null || group == null || group.getParent() != null) {
			return;
		}
		cloud.addChild(group);
		if (record != null) {
			record.added(group);
		}
	}

	/** Takes a node's branch from under the point cloud; the record keeps it. */
	public void dispatchRemoved(PointCloud cloud, org.jogamp.java3d.BranchGroup group, ChangeRecord record) {
		// Only a branch whose parent is this cloud is taken off. Otherwise nothing changes and the
		// record is not told.
		if (cloud == null || group == null || group.getParent() != cloud) {
			return;
		}
		cloud.removeChild(group);
		if (record != null) {
			record.removed(group);
		}
	}

	/** The clips of the nodes clipped in every view, with how they combine. */
	public static FilterSet getFilters() {
		return globalFilters;
	}

	/**
	 * Isolates, in every view, the cube of the given side around a point of the
	 * document: a Label over it, visible where the cube reaches the box of the document's points.
	 */
	public static Label applyHighlight(Document3 document, BoundingBox box, geometry.ClipPlane point, double side) {
		// For example, side 2 around (5, 5, 5) gives the cube from (4, 4, 4) to (6, 6, 6).
		double half = side / 2.0;
		// The label is visible when the point lies within half a side of the box. A null box
		// leaves it hidden.
		Label label = new Label(ClipMode.ISOLATE, box != null && box.distanceTo(point.x, point.y, point.z) <= half);
		label.put("min", new org.jogamp.vecmath.Point3d(point.x - half, point.y - half, point.z - half), false);
		label.put("max", new org.jogamp.vecmath.Point3d(point.x + half, point.y + half, point.z + half), false);
		// The label is registered among the global clips, so the cube is isolated in every view.
		applyClip(label, ClipMode.ISOLATE);
		return label;
	}

	// The set as a pass of the OpenCL renderers: a frame renders each point set
	// (the workspace's, or the point-cloud layers') seen through the view, placed by the set's transform.

	/** The placement the set's points are shown with: the one set last, else the set's own. */
	public Transform getTransform() {
		// Once a placement is set, it overrides the transform given at construction.
		return placement != null ? placement : transform;
	}

	/** The view the set is seen through: the workspace's view. */
	public Camera getCamera() {
		return App.getInstance().getCamera();
	}

	/**
	 * The layer renderer the set's nodes go through: the frame's own (the set adds no node filter of its own;
	 * its points are chosen by {@link #getCandidateFilter}).
	 */
	public LayerRenderer getLayerFilter(LayerRenderer layer) {
		return layer;
	}

	/**
	 * The points the set takes: those inside the box (null: the set's own boundary); null (all points) when
	 * neither is given.
	 */
	public java.util.function.Predicate<Candidate> getCandidateFilter(BoundingBox box) {
		// A box given here wins over the set's boundary. An undefined box counts as none, and null
		// means every point is taken.
		BoundingBox within = box != null ? box : boundary;
		if (within == null || !within.isDefined()) {
			return null;
		}
		// A distance of zero counts points inside the box and on its surface.
		return point -> within.distanceTo(point.getX(), point.getY(), point.getZ()) == 0;
	}

	/**
	 * Hands each node of the set's tree that holds points to the visitor, depth first, until the visitor
	 * refuses one: SUCCESS when all were handed on, ABORT when the visitor stopped, PROJECTION without a tree.
	 */
	public StatusCode project(java.util.function.Predicate<Config3> visitor) {
		// Without a tree or a root the visitor is never called.
		if (tree == null || tree.getRoot() == null) {
			return StatusCode.PROJECTION;
		}
		return tree.getRoot().forEachNode(visitor::test) ? StatusCode.SUCCESS : StatusCode.ABORT;
	}

	/** The root node of the set's tree (it counts the points of the whole set); null without a tree. */
	public Config3 getGroup() {
		return tree != null ? tree.getRoot() : null;
	}

	/** The points of a tree under the name, placed where the tree lies (the identity). */
	public EventDispatcher(NodeTree tree, String name) {
		// The identity transform; the set is enabled and its label is the name.
		this(tree, AngleMath.createTransform(), true, name);
	}
}
