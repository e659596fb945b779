package app.resource;

/** How depth is packed into the pixels of a depth image. */
public enum DepthFormat {
	/** Depth in millimetres as a 24-bit number in the red, green and blue bits; 0 is no depth. */
	FORMAT_V1
}
