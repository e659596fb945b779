package unnamed;

/** A material a shape's body is made of, known by its key (one of the settings' entry names). */
public class Material2 {

	/**
	 * Set once. Two materials with the same key are still distinct objects, as equals is not
	 * overridden.
	 */
	private final String key;

	public Material2(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
