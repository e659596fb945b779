package unnamed;

/**
 * The seven offsets of the grid cells around the center, from the outer low one to the outer high one,
 * in multiples of the grid step.
 */
public record CellGeometry(float outerLow, float middleLow, float innerLow, float center, float innerHigh,
		float middleHigh, float outerHigh) {
}
