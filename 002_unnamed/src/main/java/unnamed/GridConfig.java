package unnamed;

/**
 * The grid the planning timeline is drawn on: the time unit (a {@link java.util.Calendar}
 * field) of one column.
 */
public class GridConfig {
	/**
	 * A Calendar field constant such as Calendar.DAY_OF_MONTH; it is not checked here.
	 */
	public final int unit;

	public GridConfig(int unit) {
		this.unit = unit;
	}
}
