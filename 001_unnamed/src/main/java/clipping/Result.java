package clipping;

import unnamed.AbstractShape;
import unnamed.TubeSegment;

/**
 * A tube segment clipped by a closed solid: the ball of the tube (same centre,
 * radius, name and document) with the solid as the body it is cut by. Not the build's
 * {@code unnamed.Result}, the outcome of a tool step.
 */
public class Result extends TubeSegment {

	private final AbstractShape body;

	private Result(TubeSegment tube, AbstractShape body) {
		// No shape is passed up. The ball's centre, radius, name and document are copied from the
		// tube below.
		super(null, tube.getDocument());
		this.body = body;
		setCenter(tube.getCenter(), tube.getDocument(), false);
		setRadius(tube.getSize(false), false);
		setName(tube.getName(), false);
		// The result is shown whatever the tube's own visibility.
		setVisible(true, false);
	}

	/** The tube clipped by the solid; null when either is missing or the solid is not closed. */
	public static Result clip(TubeSegment tube, AbstractShape solid) {
		// Only a closed solid clips. An open one gives null, the same as a missing argument.
		if (tube == null || solid == null || !solid.isClosed()) {
			return null;
		}
		return new Result(tube, solid);
	}
}
