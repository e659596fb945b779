package unnamed;

/**
 * How textures are drawn: the anisotropic filtering level (1 = none).
 */
public class TextureSettings {

	/**
	 * This is static, so one change applies to every instance and every shape.
	 */
	public static int anisotropy = 1;

	/** The lines a shape drawn with these settings describes them by. */
	public java.util.List<String> getDescriptionLines() {
		java.util.List<String> lines = new java.util.ArrayList<>();
		// There is one line per setting, in the form "anisotropy: 1".
		lines.add("anisotropy: " + anisotropy);
		return lines;
	}
}
