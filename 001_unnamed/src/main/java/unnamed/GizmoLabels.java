package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Group;

import geometry.Vector32;
import geometry.Vector34;

/** The labelled axis lines of the manipulator gizmo. */
public final class GizmoLabels {

	/** How far each way the axis line reaches. */
	private static final double SPAN = 1000;

	private GizmoLabels() {
	}

	/** Draws the axis through the point along the direction, named by the label, in the view. */
	public static void drawSegment(Group group, Vector34 point, Vector32 axis, Color color, String label, ViewType type,
			Capturable view, String key) {
		// Without a point or an axis there is no line, so nothing is drawn.
		if (point == null || axis == null) {
			return;
		}
		// The line runs SPAN times the axis to either side of the point, so its length follows the
		// axis length: a unit axis gives 2000.
		scene.TextWriter.writeLine(group, point.x - SPAN * axis.x, point.y - SPAN * axis.y, point.z - SPAN * axis.z,
				point.x + SPAN * axis.x, point.y + SPAN * axis.y, point.z + SPAN * axis.z, color, label, false, 0f,
				false, view, false, false, false, key);
	}
}
