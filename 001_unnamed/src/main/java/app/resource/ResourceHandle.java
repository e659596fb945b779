package app.resource;

import unnamed.Item;
import java.io.IOException;
import java.io.InputStream;

/** The content of a resource node of the resource engine: opens the stream its source is read from. */
public abstract class ResourceHandle {

	/** @return a new stream of the source; the caller closes it */
	public abstract InputStream openStream() throws IOException;

	/** @return the item the source is read as (its name tells its format) */
	public abstract Item getItem();
}
