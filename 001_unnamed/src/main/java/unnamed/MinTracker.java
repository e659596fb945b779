package unnamed;

/**
 * The smallest value found so far while visiting candidates (a lambda may update it).
 */
public class MinTracker
{
	/**
	 * A holder, since a lambda cannot assign a local variable.
	 */
	private double value;

	public MinTracker(double initial)
	{
		this.value = initial;
	}

	public double get()
	{
		return value;
	}

	public void set(double value)
	{
		this.value = value;
	}
}
