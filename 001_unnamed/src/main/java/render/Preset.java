package render;

/**
 * The fixed render sizes (width, height and depth) offered beside the custom one; their values
 * can be changed from the user's settings.
 */
public enum Preset {
	SMALL(0.5f, 0.5f, 0.5f),
	MEDIUM(1.0f, 1.0f, 1.0f),
	POWERFUL(2.0f, 2.0f, 2.0f);

	/**
	 * Not final: a setter changes the preset itself, for every user in the program, until it is
	 * set again.
	 */
	private float width;
	private float height;
	private float depth;

	Preset(float width, float height, float depth) {
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getDepth() {
		return depth;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}
}
