package unnamed;

/** Settings of the ambient-occlusion light used when a tree is exported with lighting. */
public class LightSettings {
	public static float intensity = 1.0F;
	public static int rays = 16;
	public static int samples = 4;
}
