package unnamed;

/**
 * Length units, each with its size in metres; the dialogs offer them for scaling
 * imported and exported coordinates.
 */
public enum Units
{
	METRE(1d),
	DECIMETER(0.1d),
	CENTIMETER(0.01d),
	INCH(0.0254d);

	private final double factor;

	Units(double factor)
	{
		this.factor = factor;
	}

	/** The unit lengths are shown in unless the user picks another. */
	public static Units getDefault()
	{
		return METRE;
	}

	/** The size of this unit in metres. */
	public double getFactor()
	{
		return factor;
	}

	/**
	 * Reads a number typed by the user, with a point or a comma as decimal separator.
	 *
	 * @return the value, or null where the text holds no number
	 */
	public static Double parse(String text)
	{
		if (text == null || text.isBlank())
		{
			return null;
		}
		try
		{
			// Every comma becomes a point, so "1,5" reads as 1.5, but "1,000.5" holds two points
			// and gives null.
			return Double.valueOf(text.trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * The unit as written beside a value of the report: its name, and where the report is in
	 * another unit, the report's unit after it.
	 */
	public String unitSuffix(Units reportUnit)
	{
		String suffix = name().toLowerCase(java.util.Locale.ROOT);
		// Example: CENTIMETER with a report in METRE gives "centimeter/metre". A null report unit
		// throws.
		return reportUnit == this ? suffix : suffix + "/" + reportUnit.name().toLowerCase(java.util.Locale.ROOT);
	}
}
