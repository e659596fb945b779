/*
 * Three fixed Params sets, each a message key with a level, a count and a limit; toString shows
 * the key's text through Messages, and findPreset answers the constant itself.
 */
package unnamed;

/**
 * The fixed render parameter sets (level, count, limit) offered beside the custom one.
 */
public enum RenderPreset implements Params {
	/**
	 * Arguments are key, level, count and limit in that order, so SMALL is level 2, count 2, limit
	 * 5.
	 */
	SMALL("preset.small", 2, 2, 5),
	MEDIUM("preset.medium", 5, 5, 10),
	POWERFUL("preset.powerful", 10, 10, 20);

	/**
	 * Each constant exists once, so a setter changes the values every holder of that preset sees.
	 */
	private String name;
	private int level;
	private int count;
	private int limit;

	RenderPreset(String name, int level, int count, int limit) {
		this.name = name;
		this.level = level;
		this.count = count;
		this.limit = limit;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getLimit() {
		return limit;
	}

	@Override
	public void setLimit(int limit) {
		this.limit = limit;
	}

	@Override
	public String toString() {
		return Messages.get(name);
	}

	@Override
	public Params findPreset() {
		return this;
	}
}
