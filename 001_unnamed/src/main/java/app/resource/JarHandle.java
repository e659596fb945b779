package app.resource;

import unnamed.Item;
import java.io.IOException;
import java.io.InputStream;

/** The handle of a resource on the class path: reads it from its URL. */
class JarHandle extends ResourceHandle {
	private final JarResource resource;

	JarHandle(JarResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream openStream() throws IOException {
		// Each call opens the URL anew, and the caller closes the stream it gets.
		return resource.url.openStream();
	}

	@Override
	public Item getItem() {
		return resource.getKey();
	}
}
