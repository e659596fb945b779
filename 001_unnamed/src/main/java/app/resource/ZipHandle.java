/*
 * Each openStream call opens the archive anew and finds the entry by the resource's path; the item
 * is the resource's key.
 */
package app.resource;

import unnamed.Item;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.BufferPool;

/** The handle of an entry of a zip archive: reads the entry; closing the stream closes the archive. */
class ZipHandle extends ResourceHandle {
	private final ZipEntryResource resource;

	ZipHandle(ZipEntryResource resource) {
		this.resource = resource;
	}

	@Override
	public InputStream openStream() throws IOException {
		ZipFile zip = resource.source.openZipFile();
		try {
			ZipEntry entry = BufferPool.findEntry(resource.path, zip);
			if (entry == null) {
				throw new FileNotFoundException(resource.getLocation());
			}
			// The archive stays open while the entry is read and is closed after the entry stream,
			// even if that close throws.
			return new FilterInputStream(zip.getInputStream(entry)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						zip.close();
					}
				}
			};
		} catch (IOException | RuntimeException e) {
			// Where the entry is missing or opening fails, no stream owns the archive, so it is
			// closed here before the error goes on.
			zip.close();
			throw e;
		}
	}

	@Override
	public Item getItem() {
		return resource.getKey();
	}
}
