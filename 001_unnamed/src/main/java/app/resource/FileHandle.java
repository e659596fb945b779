/*
 * Each openStream call opens a new stream on the path the resource gives, which the caller must
 * close; the item is the resource's key.
 */
package app.resource;

import unnamed.Item;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** The handle of a file resource: reads the file. */
class FileHandle extends ResourceHandle {
	private final FileResource resource;

	FileHandle(FileResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream openStream() throws IOException {
		return Files.newInputStream(resource.getPath());
	}

	@Override
	public Item getItem() {
		return resource.getKey();
	}
}
