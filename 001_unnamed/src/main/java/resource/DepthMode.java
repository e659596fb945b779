package resource;

/** How an image holds depth. */
public enum DepthMode {
	/** Depth packed into the colour bits of the pixels ({@link app.resource.DepthFormat#FORMAT_V1}). */
	COLOR
}
