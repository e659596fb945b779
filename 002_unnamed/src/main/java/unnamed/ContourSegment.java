package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of a traced contour: the indices of the items (pixels of the image, or points added to the grid) that
 * lie on it.
 */
public class ContourSegment {

	/**
	 * The list starts empty, and callers fill it through the list returned below.
	 */
	private final List<Integer> pixelIndices = new ArrayList<>();

	public List<Integer> getPixelIndices() {
		return pixelIndices;
	}
}
