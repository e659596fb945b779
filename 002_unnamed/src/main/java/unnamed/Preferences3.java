package unnamed;

import geom.Vector3;

/**
 * Carries the preset direction of an export from one document's frame into another's ({@link PlacementExporter}):
 * the 002 form of the twin's {@code App.project}.
 */
public class Preferences3 {

	private Preferences3() {
	}

	/**
	 * The direction given in one document's frame, in another's. A document has no frame of its own in the scene
	 * (see {@link Camera#toLocal}), so it is the same direction (a copy); null for none.
	 */
	public static Vector3 transform(Vector3 direction, Document2 from, Document2 to) {
		// Both documents share the scene's frame, so a copy is enough, and from and to are not
		// read.
		return direction == null ? null : new Vector3(direction);
	}
}
