/*
 * Treats one entry of a zip archive as a file resource. The archive serves as the locator's store,
 * and the entry path serves as both path and key. Existence is checked by opening the archive on
 * every call, with no cache.
 */
package app.resource;

import java.io.IOException;
import java.nio.file.Path;

import annotations.NonNull;
import unnamed.BufferPool;

class ZipEntryResource extends FileResource {
	public final ZipArchive source;

	/**
	 * Constructor accepting a {@link ZipArchive} instance
	 */
	protected ZipEntryResource(@NonNull Path path, @NonNull ZipArchive source, @NonNull ResourceSettings sources) {
		// The archive is passed as the store and the path as the key, so equality inherited from
		// FileResource compares archive and entry path.
		super(path, source, path, sources);
		this.source = source;
	}


	@Override
	public ResourceType getType() {
		return ResourceType.ZIP_STREAM;
	}


	@Override
	protected synchronized ResourceHandle createHandle() throws IOException {
		return new ZipHandle(this);
	}


	@Override
	public boolean checkExists(boolean force) {
		// force is ignored, and an I/O error counts as a missing entry.
		try (var w = source.openZipFile()) {
			var en = BufferPool.findEntry(path, w);
			return en != null;
		} catch (IOException e) {
			return false;
		}
	}
}
