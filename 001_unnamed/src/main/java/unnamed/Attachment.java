package unnamed;

import java.util.Iterator;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;

/**
 * The point geometry a {@link PointCloud} shows: the points given, shifted by an offset, as a
 * Java 3D point array (with their colours where asked for), with the box they fill. A set with
 * fewer points than the smallest count asked for makes no geometry and is not valid.
 */
public class Attachment {
	public final BoundingBox bounds = new BoundingBox();
	public final int vertexCount;
	public final GeometryArray geometry;

	/**
	 * @param points the points, of which the first {@code count} are taken
	 * @param offset subtracted from each point (x, y, z); an empty array shifts nothing
	 * @param colored whether the points carry their colour ({@link Candidate#getRgb()})
	 * @param intensity whether points without colour are shaded by their intensity (grey)
	 * @param minPoints the fewest points that make a geometry
	 */
	public Attachment(Stream<Candidate> points, int count, float[] offset, boolean colored, boolean intensity, int minPoints) {
		// Missing offset components count as 0: {5} shifts x by 5 only.
		float ox = offset.length > 0 ? offset[0] : 0f;
		float oy = offset.length > 1 ? offset[1] : 0f;
		float oz = offset.length > 2 ? offset[2] : 0f;
		// colored wins; intensity is used only for points when colored is false.
		boolean withColor = colored || intensity;
		// Sized for count; a stream with fewer points fills only the first n entries.
		float[] coords = new float[count * 3];
		float[] colors = withColor ? new float[count * 3] : null;
		int n = 0;
		for (Iterator<Candidate> it = points.limit(count).iterator(); it.hasNext(); n++) {
			Candidate c = it.next();
			coords[n * 3] = (float) c.getX() - ox;
			coords[n * 3 + 1] = (float) c.getY() - oy;
			coords[n * 3 + 2] = (float) c.getZ() - oz;
			// The bounds are those of the shifted points.
			bounds.include(coords[n * 3], coords[n * 3 + 1], coords[n * 3 + 2]);
			if (colors != null) {
				if (colored) {
					int rgb = c.getRgb();
					// Packed 0xRRGGBB becomes 0..1 per channel: 0xFF8000 gives 1.0, 0.502 and 0.
					colors[n * 3] = ((rgb >> 16) & 0xFF) / 255f;
					colors[n * 3 + 1] = ((rgb >> 8) & 0xFF) / 255f;
					colors[n * 3 + 2] = (rgb & 0xFF) / 255f;
				} else {
					// Intensity is read on a 16-bit scale and clamped: 32768 gives about 0.5.
					float grey = Math.min(1f, Math.max(0f, c.getIntensity() / 65535f));
					colors[n * 3] = colors[n * 3 + 1] = colors[n * 3 + 2] = grey;
				}
			}
		}
		this.vertexCount = n;
		// n == 0 is checked even with minPoints 0, so an empty set is never valid.
		if (n == 0 || n < minPoints) {
			this.geometry = null;
			return;
		}
		// COLOR_3 is set only when a colour array was filled.
		PointArray array = new PointArray(n, GeometryArray.COORDINATES | (withColor ? GeometryArray.COLOR_3 : 0));
		array.setCoordinates(0, coords, 0, n);
		if (colors != null)
			array.setColors(0, colors, 0, n);
		this.geometry = array;
	}

	/** Whether the points made a geometry. */
	public boolean isValid() {
		return geometry != null;
	}

	/** The name the shape showing the points is known by: the number of points. */
	public String getName() {
		return vertexCount + " points";
	}
}
