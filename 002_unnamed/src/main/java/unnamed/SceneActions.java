package unnamed;

import config.OperationState;
import config.SelectionMode;
import geom.Point3;

/** The selection actions of the scene's context menus: the one selection model of every view, and its changes. */
public final class SceneActions {

	/**
	 * One model for the whole program: every view's selection changes go through it.
	 */
	private static final OperationState selectionModel = new OperationState();

	private SceneActions() {
	}

	public static OperationState getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Isolates, in every view, the cube of the given side around a point of the document: a SurfaceNode over
	 * it, ready where the cube reaches the box of the document's points.
	 */
	public static SurfaceNode centerOn(Document2 document, BoundingBox box, Point3 center, double side) {
		double half = side / 2.0;
		SurfaceNode node = new SurfaceNode(SelectionMode.ISOLATE,
				box != null && box.distanceTo(center.x, center.y, center.z) <= half);
		node.getProperties().put("min", new org.jogamp.vecmath.Point3d(center.x - half, center.y - half, center.z - half));
		node.getProperties().put("max", new org.jogamp.vecmath.Point3d(center.x + half, center.y + half, center.z + half));
		// The corners are set before the mode is applied to the node.
		applySelectionMode(node, SelectionMode.ISOLATE);
		return node;
	}

	/** Gives the graphic the selection mode in every view (NONE takes its selection away). */
	public static void applySelectionMode(Graphic graphic, SelectionMode mode) {
		selectionModel.apply(graphic, mode);
	}
}
