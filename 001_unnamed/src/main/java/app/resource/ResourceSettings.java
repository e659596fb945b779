package app.resource;

/**
 * The sources a resource node is read from; resources made without a choice of their own use
 * {@link #DEFAULT}.
 * (Its texture instance and image factory are classes not in the build yet.)
 */
public class ResourceSettings {

	/** The sources of the program: its packaged resources and the file system. */
	public static final ResourceSettings DEFAULT = new ResourceSettings();

	/** The loader that reads resources, packaged or on disk, for the program. */
	public static final resource.ImageLoader ImageLoader = resource.ImageLoader.INSTANCE;

	/** The images of the file nodes the OpenCL depth passes upload: one per node. */
	public static final render.ImageFile.Factory factory = new render.ImageFile.Factory();

	/** @return the texture of the image the reference names, read from these sources */
	public TextureTask load(TextureUtil request) {
		// Each call makes a new task that reads and keeps its own texture. Tasks of equal
		// references are equal but load separately. A null request throws.
		return new TextureTask(java.util.Objects.requireNonNull(request), this);
	}
}
