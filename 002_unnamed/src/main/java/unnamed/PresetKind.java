/*
 * Each constant holds a message key and three levels in plain fields, and the setters overwrite
 * them in place. A change therefore shows wherever that constant is used, for the rest of the run.
 */
package unnamed;

/**
 * The fixed presets offered beside the custom one; their levels can be changed from the settings.
 */
public enum PresetKind implements PresetBase {
	SMALL("preset.small", 1, 5, 10),
	MEDIUM("preset.medium", 2, 10, 20),
	POWERFUL("preset.powerful", 4, 20, 40);

	private String name;
	private int low;
	private int mid;
	private int high;

	PresetKind(String name, int low, int mid, int high) {
		this.name = name;
		this.low = low;
		this.mid = mid;
		this.high = high;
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
	public int getLow() {
		return low;
	}

	@Override
	public void setLow(int low) {
		this.low = low;
	}

	@Override
	public int getMid() {
		return mid;
	}

	@Override
	public void setMid(int mid) {
		this.mid = mid;
	}

	@Override
	public int getHigh() {
		return high;
	}

	@Override
	public void setHigh(int high) {
		this.high = high;
	}

	@Override
	public String toString() {
		// The name is a message key, so the label is its text from Messages; after setName, the
		// new key is the one looked up.
		return Messages.get(name);
	}

	@Override
	public PresetBase matchPreset() {
		// A fixed preset is always its own match, even after its levels are changed.
		return this;
	}
}
