package app.resource;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.zip.ZipFile;

import annotations.NonNull;
import resource.ImageLoader;

/** A zip archive as a store of the resource engine: its entries are found by their path in it. */
public class ZipArchive implements ResourceStore<Path> {
	@NonNull private final Path file;

	public ZipArchive(@NonNull Path file) {
		this.file = Objects.requireNonNull(file);
	}

	/** @return the archive, opened for reading; the caller closes it */
	public ZipFile openZipFile() throws IOException {
		// Each call makes a new ZipFile, and ZipHandle closes it with the entry stream.
		return new ZipFile(file.toFile());
	}

	@Override
	public ResourceBase find(ImageLoader loader, Path key) {
		// The archive is not opened here, so a missing archive or entry shows only when the stream
		// is opened.
		return new ZipEntryResource(key, this, ResourceSettings.DEFAULT);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ZipArchive z && file.equals(z.file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	@Override
	public String toString() {
		return file.toString();
	}
}
