package unnamed;

/**
 * Units angles are given in, each with its size in radians; reports give angles in radians, the
 * panels show them in degrees unless the user picks another.
 */
public enum AngleUnits
{
	RADIAN(1d),
	/**
	 * The factor turns a value in this unit into radians: 180 degrees times π/180 gives π.
	 */
	DEGREE(Math.PI / 180d);

	private final double factor;

	AngleUnits(double factor)
	{
		this.factor = factor;
	}

	/** The unit angles are shown in unless the user picks another. */
	public static AngleUnits getDefault()
	{
		return DEGREE;
	}

	/** The size of this unit in radians. */
	public double getFactor()
	{
		return factor;
	}
}
