package unnamed;

import geometry.Vec3;
import geometry.Vector34;

/**
 * The x and y of a cloud point; subclasses add the third coordinate and the attributes.
 */
public abstract class PointBase implements Candidate
{
	protected double x;
	protected double y;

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

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public abstract double getZ();

	public abstract Vector34 toVector3d();

	public abstract Vec3 toVector3f();

	public abstract Candidate roundedDown();

	public abstract Candidate roundedUp();
}
