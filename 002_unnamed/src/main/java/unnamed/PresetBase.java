package unnamed;

/**
 * A named set of three levels (low, mid, high) that may stand for one of the fixed presets.
 */
public interface PresetBase {

	/**
	 * For the fixed presets, the name is a message key that is shown translated.
	 */
	String getName();

	void setName(String name);

	int getLow();

	void setLow(int low);

	int getMid();

	void setMid(int mid);

	int getHigh();

	void setHigh(int high);

	/** @return the fixed preset with the same levels, or this one when none matches */
	PresetBase matchPreset();
}
