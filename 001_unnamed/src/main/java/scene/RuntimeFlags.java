package scene;

import geometry.Vector34;
import unnamed.BoundingBox;

/**
 * What a view's canvas picked last: the thing clicked in its scene (the control panel's "find"
 * zooms another view to it). Not {@code unnamed.RuntimeFlags} (the program's run-time switches)
 * of the same simple name.
 */
public class RuntimeFlags {

	/** The thing picked: where it is and how big. */
	public static class Target {
		private final Vector34 position;
		private final double extent;

		Target(Vector34 position, double extent) {
			this.position = position;
			this.extent = extent;
		}

		/** The centre of the thing picked. */
		public Vector34 getPosition() {
			return position;
		}

		/** The length of the diagonal of its box. */
		public double getExtent() {
			return extent;
		}
	}

	private final Target target;

	/** The pick of the thing in the box (null: nothing picked). */
	public RuntimeFlags(BoundingBox box) {
		// A box that is not defined counts as nothing picked.
		if (box == null || !box.isDefined()) {
			target = null;
		} else {
			Vector34 size = box.getSize();
			// The extent is the length of the box's diagonal. For example, a 3 × 4 × 12 box gives
			// 13.
			target = new Target(box.getCenter(), Math.sqrt(size.x * size.x + size.y * size.y + size.z * size.z));
		}
	}

	/** The thing picked, null where the pick met nothing. */
	public Target getTarget() {
		return target;
	}
}
