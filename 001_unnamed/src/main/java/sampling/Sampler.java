package sampling;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.MutablePoint;

/**
 * The point scatterer shapes fill with points of their surface ({@code scatterPoints}): the size of a cell
 * (one point a cell), the thickness of the shell the points are spread in, the random source, and the points
 * made. Not the outline sampler of the shapes ({@code unnamed.Sampler}) nor the file-entry sampler
 * ({@code scan.Sampler}).
 */
public class Sampler {
	/**
	 * One point per cell: a cell size of 0.1 over a 1 by 1 surface asks for about 100 points.
	 */
	private final double cellSize;
	private final double density;
	private final Random random;
	private final List<MutablePoint> points = new ArrayList<>();

	public Sampler(double cellSize, double density, Random random) {
		this.cellSize = cellSize;
		this.density = density;
		// The random source is kept, not copied, so seeding it beforehand makes the scatter
		// repeatable.
		this.random = random;
	}

	/** The side of a cell: a shape puts one point in each cell of its surface. */
	public double getCellSize() {
		return cellSize;
	}

	/** The thickness of the shell round the surface the points are spread in. */
	public double getDensity() {
		return density;
	}

	public Random getRandom() {
		return random;
	}

	/** Takes a point made. */
	public void add(MutablePoint point) {
		points.add(point);
	}
}
