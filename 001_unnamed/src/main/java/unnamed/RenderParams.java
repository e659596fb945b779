/*
 * Holds a name plus level, count and limit ints with plain accessors. The no-argument constructor
 * uses level 1, count 5 and limit 10. The int constructor gives new instances the name built in
 * the static block, and the copy constructor takes all four values from any Params. findPreset
 * maps the numeric values back to a RenderPreset when one matches.
 */
package unnamed;

/**
 * Parameters with a name, level, count and limit.
 */
public final class RenderParams implements Params {

	static final private String defaultName;

	static {
		// decodes the default name
		final char[] chars = "".toCharArray();
		int index = 0;
		do {
			final int mask;
			switch (index % 7) {
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 25;
				break;
			case 3:
				mask = 84;
				break;
			case 4:
				mask = 81;
				break;
			case 5:
				mask = 108;
				break;
			default:
				mask = 62;
				break;
			}
			chars[index] = (char) (chars[index] ^ (5 ^ mask));
			index++;
		} while (index < chars.length);
		defaultName = new String(chars).intern();
	}

	private String name;
	private int level;
	private int count;
	private int limit;

	/**
	 * Creates parameters with the default values.
	 */
	public RenderParams() {
		this(1, 5, 10);
	}

	public RenderParams(final int level, final int count, final int limit) {
		setName(defaultName);
		setLevel(level);
		setCount(count);
		setLimit(limit);
	}

	/**
	 * Copy constructor.
	 */
	public RenderParams(Params obj) {
		setName(obj.getName());
		setLevel(obj.getLevel());
		setCount(obj.getCount());
		setLimit(obj.getLimit());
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
		return Messages.format(name);
	}

	@Override
	public Params findPreset() {
		// Presets are tried in declaration order, and the first whose level, count and limit all
		// equal this instance's wins. The name is not compared.
		for (final RenderPreset preset : RenderPreset.values()) {
			final boolean levelMatches = preset.getLevel() == getLevel();
			final boolean countMatches = preset.getCount() == getCount();
			final boolean limitMatches = preset.getLimit() == getLimit();

			if (levelMatches && countMatches && limitMatches) {
				return preset;
			}
		}

		// Without a match the instance itself is returned.
		return this;
	}
}
