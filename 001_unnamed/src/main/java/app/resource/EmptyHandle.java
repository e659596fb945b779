package app.resource;

import unnamed.Item;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** The handle of a resource that has no source (or whose source is missing): its stream is empty. */
class EmptyHandle extends ResourceHandle {

	@Override
	public InputStream openStream() {
		// Each call returns a new stream, so a caller may close its own without affecting others.
		return new ByteArrayInputStream(MemoryResource.EMPTY_BYTES);
	}

	@Override
	public Item getItem() {
		return Item.EMPTY;
	}
}
