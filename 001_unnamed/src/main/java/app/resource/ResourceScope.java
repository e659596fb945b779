package app.resource;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import resource.ImageLoader;

/**
 * Where a resource is looked up: among the program's own packaged resources, or as a file.
 */
public enum ResourceScope implements ResourceStore<Path> {
	/** The resources packaged with the program (its class path) */
	APP_PACKAGE,
	/** The file system */
	GENERIC;

	/**
	 * The node of the resource at the path: a packaged resource is found
	 * on the loader's class path (a node with an empty handle where it has none), a file on disk.
	 */
	@Override
	public ResourceBase find(ImageLoader loader, Path key) {
		if (this == GENERIC) {
			return new FileResource(key, this, key, ResourceSettings.DEFAULT);
		}
		// Class loader names use '/' and no leading slash. For example, "\img\a.png" on Windows
		// becomes "img/a.png".
		String name = key.toString().replace(File.separatorChar, '/');
		while (name.startsWith("/"))
			name = name.substring(1);
		URL url = loader.getClass().getClassLoader().getResource(name);
		// A missing packaged resource gives a MemoryResource rather than null.
		return url == null ? new MemoryResource(ResourceSettings.DEFAULT, key) : new JarResource(url, key, ResourceSettings.DEFAULT);
	}
}
