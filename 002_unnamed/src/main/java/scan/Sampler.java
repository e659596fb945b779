package scan;

import java.util.function.Consumer;

/**
 * The sampler of a shape file entry ({@code ShapeSpec.createSampler}): the entry, the columns its
 * position (x, y, z), its origin, its extent and its two steps are read from, the progress told each
 * step, the mode (mask of the columns taken) and the entry's switches (primary columns, clamped,
 * reversed). Not the outline sampler of the shapes ({@code unnamed.Sampler}).
 */
public class Sampler {

	final Object entry;
	final int[] position;
	final int[] origin;
	final int extent;
	final int stepX;
	final int stepY;
	final Consumer<Double> progress;
	final int mode;
	final boolean usePrimary;
	final boolean clamp;
	final boolean reverse;

	public Sampler(Object entry, int indexX, int indexY, int indexZ, int originX, int originY, int originZ, int extent,
			int stepX, int stepY, Consumer<Double> progress, int mode, boolean usePrimary, boolean clamp, boolean reverse) {
		this.entry = entry;
		// Column indices are kept in x, y, z order, and the origin the same way.
		this.position = new int[] {indexX, indexY, indexZ};
		this.origin = new int[] {originX, originY, originZ};
		this.extent = extent;
		this.stepX = stepX;
		this.stepY = stepY;
		// Every value is kept as given, unchecked, in package-visible fields.
		this.progress = progress;
		this.mode = mode;
		this.usePrimary = usePrimary;
		this.clamp = clamp;
		this.reverse = reverse;
	}
}
