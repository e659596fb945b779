package unnamed;

/**
 * A graphic that is one of a numbered series of units (the levels a propagation passed through):
 * its value and its index in the series, from 1.
 */
public interface Unit2
{
	double getValue();

	/**
	 * Indexes count from 1, so the first unit in the series is index 1.
	 */
	int getIndex();
}
