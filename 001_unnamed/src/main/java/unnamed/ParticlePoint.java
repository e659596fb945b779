/*
 * Holds one scattered surface point as public fields, which the MutablePoint setters fill one
 * value at a time and readers take straight from the fields.
 */
package unnamed;

/**
 * A point scattered over a shape's surface (see {@code scatterPoints}): its position, colour, intensity, scale,
 * time, flags, extras, attribute, class and its normal (packed by {@link NormalCodes}).
 */
public class ParticlePoint implements MutablePoint {
	public float x;
	public float y;
	public float z;
	public int red;
	public int green;
	public int blue;
	public int alpha;
	public int intensity;
	public float scale;
	public float time;
	public int flags;
	/**
	 * Starts empty, so setExtra can grow it from length zero.
	 */
	public long[] extras = new long[0];
	public int attribute;
	public Classification classification;
	public int normal;

	@Override
	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	@Override
	public void setColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	@Override
	public void setColorBytes(byte red, byte green, byte blue, byte alpha) {
		// The & 0xff reads each signed byte as 0 to 255, so a byte of -1 gives 255.
		setColor(red & 0xff, green & 0xff, blue & 0xff, alpha & 0xff);
	}

	@Override
	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public void setTime(float time) {
		this.time = time;
	}

	@Override
	public void setFlags(int flags) {
		this.flags = flags;
	}

	@Override
	public void setExtras(long[] extras) {
		// The given array itself is kept, so later writes to it show here too.
		this.extras = extras;
	}

	@Override
	public void setExtra(long value, int index) {
		// An index past the end grows the array to index + 1, with new slots at 0: length 2 and
		// index 4 give length 5, slots 2 and 3 holding 0.
		if (index >= extras.length) {
			extras = java.util.Arrays.copyOf(extras, index + 1);
		}
		extras[index] = value;
	}

	@Override
	public void setAttribute(int value) {
		this.attribute = value;
	}

	@Override
	public void setClassification(Classification classification) {
		this.classification = classification;
	}

	/** Sets the packed normal of the point. */
	public void setNormal(int normal) {
		this.normal = normal;
	}
}
