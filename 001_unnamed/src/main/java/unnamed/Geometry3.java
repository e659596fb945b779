package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import geometry.Vector34;

/**
 * A piece of geometry the handles work on: its points, in the frame it is placed in.
 */
public class Geometry3 {

	private final Transform frame;
	private final List<Vector34> coordinates;

	public Geometry3(Transform frame, Vector34... coordinates) {
		this.frame = frame;
		// The list is copied on the way in and on the way out of getCoordinates. The points
		// themselves are shared.
		this.coordinates = new ArrayList<>(Arrays.asList(coordinates));
	}

	/** The geometry's points. */
	public List<Vector34> getCoordinates() {
		return new ArrayList<>(coordinates);
	}

	/** The frame the geometry is placed in; null where it stands in the scene's own. */
	Transform getFrame() {
		return frame;
	}
}
