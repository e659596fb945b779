package unnamed;

/** A point with a colour, set after it is made: a sample of an image put in the scene, or a ray's hit on a shape. */
public class ColorPointImpl implements ColorPoint {

	/**
	 * Position and colour stay zero until the setters run, and nothing here checks that they did.
	 */
	private float x;
	private float y;
	private float z;
	private int rgb;

	@Override
	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public void setColor(int rgb) {
		this.rgb = rgb;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getZ() {
		return z;
	}

	/** A point made here has no id of its own (-1). */
	@Override
	public int getId() {
		return -1;
	}

	/** A point made here carries no flags of a cloud (0). */
	@Override
	public int getFlags() {
		return 0;
	}

	/**
	 * This stays null until setNormal is called, which normal() allows.
	 */
	private geom.Vector32 normal;

	/** The normal of the face hit, null when not known. */
	@Override
	public geom.Vector32 normal() {
		return normal;
	}

	public void setNormal(geom.Vector32 normal) {
		this.normal = normal;
	}
}
