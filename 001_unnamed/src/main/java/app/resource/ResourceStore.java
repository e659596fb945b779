package app.resource;

import java.nio.file.Path;

import resource.ImageLoader;

/**
 * A place the resource engine finds resources in by key: the program's packaged resources or the file
 * system ({@link ResourceScope}), or a zip archive ({@link ZipArchive}).
 *
 * @param <K> the key the store finds its resources by
 */
public interface ResourceStore<K> {

	/** The file system, with keys given as path names. */
	ResourceStore<String> DEFAULT = new ResourceStore<>() {
		// This instance is equal only to itself, so locators on DEFAULT match by key alone.
		@Override
		public ResourceBase find(ImageLoader loader, String key) {
			// Path.of throws InvalidPathException for a name the file system rejects.
			return ResourceScope.GENERIC.find(loader, Path.of(key));
		}

		@Override
		public String toString() {
			return "DEFAULT";
		}
	};

	/**
	 * @param loader the loader that reads the program's resources
	 * @param key    the key of the resource in this store
	 * @return the node of the resource the key names (a node with an empty handle where nothing stands
	 *         there)
	 */
	ResourceBase find(ImageLoader loader, K key);
}
