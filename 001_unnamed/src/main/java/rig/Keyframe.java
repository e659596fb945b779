package rig;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;
import geometry.Vector3;
import geometry.Vector34;
import schedule.ChangeEvent3;
import unnamed.Building;
import unnamed.CameraMode;
import unnamed.Capturable;
import unnamed.Context2;
import unnamed.Limb;
import unnamed.PropertyMap;

/**
 * The keyframe set of one item in the item editor: its rows ({@link Limb}s, each an origin taken
 * for the item), the item and its attributes when the set was made, the group (building) it
 * belongs to, and the matrix that takes the item's later moves back to the set's frame.
 * (Not the 002 {@code unnamed.Keyframe}: that one is a single row of a camera path.)
 */
public class Keyframe {

	/**
	 * getLimbs hands this list out as is, so changes made through it change the set.
	 */
	private List<Limb> limbs = new ArrayList<>();
	private ChangeEvent3 item;
	private PropertyMap attributes;
	private Building owner;
	private Matrix4 matrix;

	public void addLimb(Limb limb) {
		limbs.add(limb);
	}

	/** Puts the row at the index (at the end when the index lies past it). */
	public void insertLimb(int index, Limb limb) {
		// The index is clamped: -3 puts the row first, and 99 in a set of four puts it last.
		limbs.add(Math.max(0, Math.min(index, limbs.size())), limb);
	}

	public void removeLimb(int index) {
		// An index outside the set is ignored.
		if (index >= 0 && index < limbs.size()) {
			limbs.remove(index);
		}
	}

	/** The row at the index; none outside the set. */
	public Limb getLimb(int index) {
		return index >= 0 && index < limbs.size() ? limbs.get(index) : null;
	}

	public List<Limb> getLimbs() {
		return limbs;
	}

	public void setLimbs(List<Limb> limbs) {
		// Copied, so later changes to the given list do not reach the set.
		this.limbs = new ArrayList<>(limbs);
	}

	public int size() {
		return limbs.size();
	}

	/** The row's label: where its origin stands (x, y, z), empty before one is taken. */
	public String getLabel(int index) {
		Limb limb = getLimb(index);
		if (limb == null || limb.getOrigin() == null) {
			return "";
		}
		Matrix4 origin = limb.getOrigin();
		// m03, m13 and m23 are the translation column, the origin's position, shown as e.g.
		// "1.500, 0.000, -2.250". The decimal mark follows the default locale.
		return String.format("%.3f, %.3f, %.3f", origin.m03, origin.m13, origin.m23);
	}

	public ChangeEvent3 getItem() {
		return item;
	}

	public void setItem(ChangeEvent3 item) {
		this.item = item;
	}

	public PropertyMap getAttributes() {
		return attributes;
	}

	public void setAttributes(PropertyMap attributes) {
		this.attributes = attributes;
	}

	/** The group the set's item plays in. */
	public Building getOwner() {
		return owner;
	}

	public Building getBuilding() {
		return owner;
	}

	public void setOwner(Building owner) {
		this.owner = owner;
	}

	/** The matrix from the item's present frame back to the set's. */
	public void setMatrix(Matrix4 matrix) {
		this.matrix = matrix;
	}

	/**
	 * Draws the rows' origins over the view: each origin seen from the view's camera as a small
	 * circle, the selected row's filled, the rows joined in their order.
	 */
	public void paint(Graphics2D graphics, CameraMode cameraMode, Context2 context, int selectedRow) {
		List<double[]> origins = new ArrayList<>();
		for (Limb limb : limbs) {
			Matrix4 origin = limb.getOrigin();
			// A row without an origin goes in as null, so the drawn line breaks there instead of
			// joining its neighbours.
			origins.add(origin == null ? null : new double[] { origin.m03, origin.m13, origin.m23 });
		}
		paintPoints(graphics, context.getCamera(), context.getWidth(), context.getHeight(), origins, selectedRow);
	}

	/**
	 * Draws the points (null for a row without one) over a view of the size as the camera sees them:
	 * each a small circle, the selected row's filled, the points joined in their order (the 002
	 * keyframe track draws its poses the same way).
	 */
	public static void paintPoints(Graphics2D graphics, Capturable camera, int width, int height, List<double[]> points,
			int selectedRow) {
		if (camera == null) {
			return;
		}
		Vector3 dir = new Vector3();
		Vector34 eye = new Vector34();
		Vector3 up = new Vector3();
		Vector3 right = new Vector3();
		camera.getCameraFrame(dir, eye, up, right);
		// Focal length in pixels from the vertical field of view, in radians as Math.tan takes: a
		// height of 600 at 90 degrees gives 300.
		double focal = height / 2.0 / Math.tan(camera.getFieldOfView() / 2);
		int[] previous = null;
		for (int i = 0; i < points.size(); i++) {
			double[] point = points.get(i);
			if (point == null) {
				previous = null;
				continue;
			}
			double vx = point[0] - eye.x;
			double vy = point[1] - eye.y;
			double vz = point[2] - eye.z;
			double depth = vx * dir.x + vy * dir.y + vz * dir.z;
			// Points on or behind the camera plane are skipped and break the line; projecting them
			// would flip them through the centre.
			if (depth <= 0) {
				previous = null;
				continue;
			}
			int x = (int) Math.round(width / 2.0 + (vx * right.x + vy * right.y + vz * right.z) / depth * focal);
			// Screen y grows downwards, hence the minus.
			int y = (int) Math.round(height / 2.0 - (vx * up.x + vy * up.y + vz * up.z) / depth * focal);
			graphics.setColor(i == selectedRow ? Color.ORANGE : Color.YELLOW);
			if (previous != null) {
				graphics.drawLine(previous[0], previous[1], x, y);
			}
			if (i == selectedRow) {
				// The selected point is drawn filled and larger: 10 pixels across against 8.
				graphics.fillOval(x - 5, y - 5, 10, 10);
			} else {
				graphics.drawOval(x - 4, y - 4, 8, 8);
			}
			previous = new int[] { x, y };
		}
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(item != null ? item.getName() : "");
		for (Limb limb : limbs) {
			text.append(" | ").append(limb);
		}
		if (matrix != null) {
			text.append(" | back ").append(matrix.toString().replace('\n', ' '));
		}
		return text.toString();
	}
}
