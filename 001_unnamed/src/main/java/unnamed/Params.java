package unnamed;

/**
 * Named render parameters: level, count and limit.
 */
public interface Params {

	String getName();

	void setName(String name);

	int getLevel();

	void setLevel(int level);

	int getCount();

	void setCount(int count);

	int getLimit();

	/**
	 * Level, count and limit are plain ints; no range is set on them here.
	 */
	void setLimit(int limit);

	/** @return the preset with the same values, or null */
	Params findPreset();
}
