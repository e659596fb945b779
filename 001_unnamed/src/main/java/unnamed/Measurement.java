package unnamed;

import org.jogamp.vecmath.Vector3f;

/**
 * One recorded step of an object's animation: its number, the offset moved since the step
 * before, the turn angle (radians), the mode, the duration in milliseconds (the step's value
 * in the duration table) and a note.
 */
public class Measurement
{
	/**
	 * Set only through setLabel and never read back by any method here.
	 */
	private int index;
	private String label;
	/**
	 * Kept as given; getOffset hands out this same vector, so changing it changes the measurement.
	 */
	private final Vector3f offset;
	private final double angle;
	private final String mode;
	private long duration;
	private final String note;

	public Measurement(int index, Vector3f offset, double angle, String mode, long duration, String note)
	{
		this.index = index;
		this.offset = offset;
		this.angle = angle;
		this.mode = mode;
		this.duration = duration;
		this.note = note;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public Vector3f getOffset()
	{
		return offset;
	}

	public double getAngle()
	{
		return angle;
	}

	public String getMode()
	{
		return mode;
	}

	public long getDuration()
	{
		return duration;
	}

	/** The duration, as the duration table edits it. */
	public long getValue()
	{
		return duration;
	}

	/**
	 * Replaces the one duration field, so getDuration and getValue both return the new value.
	 */
	public void setValue(long duration)
	{
		this.duration = duration;
	}

	public String getNote()
	{
		return note;
	}
}
