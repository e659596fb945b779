package unnamed;

import geometry.Vec3;
import geometry.Vector34;

/**
 * The x and y of a cloud point and the attributes a plain point has: none measured (no
 * flags, intensity, time or data, the class undefined) and the extra values it carries.
 * Subclasses add the third coordinate and the measured attributes.
 */
public abstract class PointBase implements Candidate
{
	protected double x;
	protected double y;
	/**
	 * Null when the point carries no extra values; getExtra then answers 0.
	 */
	protected long[] extras;

	protected PointBase()
	{
	}

	protected PointBase(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	protected PointBase(Candidate candidate)
	{
		this(candidate.getX(), candidate.getY());
	}

	@Override
	public double getX()
	{
		return x;
	}

	@Override
	public double getY()
	{
		return y;
	}

	/**
	 * A plain point measures nothing, so its flags, intensity, time and index are all 0.
	 */
	@Override
	public int getFlags()
	{
		return 0;
	}

	@Override
	public int getIntensity()
	{
		return 0;
	}

	@Override
	public float getTime()
	{
		return 0f;
	}

	@Override
	public int getIndex()
	{
		return 0;
	}

	@Override
	public Object getData()
	{
		return null;
	}

	public Classification getClassification()
	{
		return Classification.UNDEFINED;
	}

	public long[] getExtras()
	{
		return extras;
	}

	/** The extra value at the index, 0 where the point carries none there. */
	public long getExtra(int index)
	{
		// An index past the end, or no extras at all, gives 0 rather than an exception; a negative
		// index still throws.
		return extras != null && index < extras.length ? extras[index] : 0L;
	}

	@Override
	public abstract Vector34 toVector3d();

	@Override
	public abstract Vec3 toVector3f();
}
