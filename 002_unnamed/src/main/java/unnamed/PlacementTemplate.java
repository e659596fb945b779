package unnamed;

import java.util.List;

/**
 * What a body's ends are extended against ({@link PlacementExporter#checkBothSides}): the part whose constraint
 * the ends must keep, and the boundaries the extension leaves out.
 */
public interface PlacementTemplate {

	/** The part the body is placed for; its constraint is the one the ends keep. */
	Part getPart();

	/** The boundaries the extension leaves out. */
	List<Bound> getBounds();

	/** A part a body is placed for. */
	interface Part {

		/** The constraint a body placed for this part keeps. */
		Constraint getConstraint();
	}
}
