package unnamed;

/**
 * A point that the cloud readers fill in place, one attribute at a time, as they decode a
 * record (see {@link PointReader}).
 */
public interface MutablePoint
{
	void setPosition(float x, float y, float z);

	void setIntensity(int intensity);

	void setColor(int red, int green, int blue, int alpha);

	void setColorBytes(byte red, byte green, byte blue, byte alpha);

	void setScale(float scale);

	void setTime(float time);

	void setFlags(int flags);

	void setExtras(long[] extras);

	void setExtra(long value, int index);

	void setAttribute(int value);

	void setClassification(Classification classification);

	/** Sets the position and the colour of an RGB value (alpha in the top byte). */
	default void set(float x, float y, float z, int rgb)
	{
		setPosition(x, y, z);
		// Each channel is shifted down and masked to 0 to 255. For example, 0x80FF4020 gives red
		// 255, green 64, blue 32 and alpha 128.
		setColor((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, (rgb >>> 24) & 0xff);
	}
}
