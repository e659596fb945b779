package unnamed;

/**
 * How textures are drawn: the anisotropic filtering level (1 = none).
 */
public class TextureSettings {

	public static int anisotropy = 1;
}
