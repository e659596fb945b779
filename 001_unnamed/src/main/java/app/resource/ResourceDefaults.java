package app.resource;

/** The resource engine's shared cache, and the reference of an image that is not read from a store. */
final class ResourceDefaults {
	/** The cache of source nodes the images share. */
	static final ResourceCache cache = new ResourceCache();

	private ResourceDefaults() {
	}

	/** @return the reference of an image made elsewhere (by a loader): it names no file */
	static TextureUtil texture() {
		// Every reference made here is equal to the others, because their locators name the same
		// store and key.
		return new TextureUtil(new ResourceLocator<>(ResourceStore.DEFAULT, ""));
	}
}
