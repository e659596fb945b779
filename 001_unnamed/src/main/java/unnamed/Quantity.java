package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * An amount in a unit (a length in {@link Units}, a duration in {@link Unit}, ...). Amounts
 * convert between units of one kind through the unit sizes; the panels and reports show
 * them with {@link #format(int)}.
 */
public class Quantity<U extends Enum<U>> extends Number
{
	private final U unit;
	private final double value;

	public Quantity(U unit, double value)
	{
		this.unit = unit;
		this.value = value;
	}

	/** A length in metres. */
	public static Quantity<Units> of(float metres)
	{
		return new Quantity<>(Units.METRE, metres);
	}

	public U getUnit()
	{
		return unit;
	}

	/** This amount with its unit, as shown to the user. */
	public Quantity<U> getValue()
	{
		return this;
	}

	/**
	 * The same amount in another unit, or null where the units measure different things.
	 */
	@SuppressWarnings("unchecked")
	public <V extends Enum<V>> Quantity<V> convertTo(V target)
	{
		if (target == unit)
		{
			// The same unit answers this object itself, not a new one.
			return (Quantity<V>) this;
		}
		// Converts through the base unit of the kind: value * from / to, so 2 in a unit of size
		// 1000 gives 2000 in a unit of size 1.
		double from = sizeOf(unit);
		double to = sizeOf(target);
		// Units and AngleUnits both have factors, so the class check keeps lengths and angles from
		// converting into each other; area and volume units have no size here and give null.
		if (Double.isNaN(from) || Double.isNaN(to) || unit.getClass() != target.getClass())
		{
			return null;
		}
		return new Quantity<>(target, value * from / to);
	}

	/**
	 * convert, to, in and valueIn all answer the same as convertTo.
	 */
	public <V extends Enum<V>> Quantity<V> convert(V target)
	{
		return convertTo(target);
	}

	public <V extends Enum<V>> Quantity<V> to(V target)
	{
		return convertTo(target);
	}

	public <V extends Enum<V>> Quantity<V> in(V target)
	{
		return convertTo(target);
	}

	public <V extends Enum<V>> Quantity<V> valueIn(V target)
	{
		return convertTo(target);
	}

	/** The size of a unit in the base unit of its kind, NaN for a unit of unknown size. */
	private static double sizeOf(Enum<?> unit)
	{
		if (unit instanceof Units u)
		{
			return u.getFactor();
		}
		if (unit instanceof Unit u)
		{
			return Unit.convert(1, u);
		}
		if (unit instanceof AngleUnits u)
		{
			return u.getFactor();
		}
		return Double.NaN;
	}

	/** The amount with up to three decimals, followed by the unit. */
	public String format()
	{
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(3);
		// The unit name is lower-cased with Locale.ROOT so it does not change with the default
		// locale; the number follows the default locale.
		return nf.format(value) + " " + unit.name().toLowerCase(Locale.ROOT);
	}

	public String format(int decimals)
	{
		return format(decimals, Locale.getDefault());
	}

	/** The amount with the given number of decimals, followed by the unit. */
	public String format(int decimals, Locale locale)
	{
		NumberFormat nf = NumberFormat.getNumberInstance(locale);
		// The same minimum and maximum keep trailing zeros: 1.5 with 2 decimals gives "1.50
		// metre".
		nf.setMinimumFractionDigits(decimals);
		nf.setMaximumFractionDigits(decimals);
		return nf.format(value) + " " + unit.name().toLowerCase(Locale.ROOT);
	}

	@Override
	public int intValue()
	{
		// Truncates toward zero (2.9 gives 2, -2.9 gives -2); values beyond the int range clamp to
		// its ends.
		return (int) value;
	}

	@Override
	public long longValue()
	{
		return (long) value;
	}

	@Override
	public float floatValue()
	{
		return (float) value;
	}

	@Override
	public double doubleValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return format();
	}

	/** What the amount measures, told by its unit. */
	public UnitKind getKind()
	{
		// A unit of none of these kinds answers NONE.
		if (unit instanceof Units)
		{
			return UnitKind.LENGTH;
		}
		if (unit instanceof AreaUnit)
		{
			return UnitKind.SURFACE;
		}
		if (unit instanceof VolumeUnit)
		{
			return UnitKind.VOLUME;
		}
		if (unit instanceof AngleUnits)
		{
			return UnitKind.ANGLE;
		}
		if (unit instanceof Unit)
		{
			return UnitKind.TIME;
		}
		return UnitKind.NONE;
	}

	/** Whether the amount is of the kind: a length in Units, an angle in AngleUnits. */
	public boolean hasDimension(DimensionKind kind)
	{
		// Every kind other than LENGTH is checked as an angle.
		return kind == DimensionKind.LENGTH ? unit instanceof Units : unit instanceof AngleUnits;
	}
}
