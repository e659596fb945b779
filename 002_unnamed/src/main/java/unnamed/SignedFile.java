package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The conversion of a model into the program's own archive ({@code file}): the model's bytes, the
 * files mapped into it (each under its path in the archive) and its name and description. The
 * messages of the run go to {@code errors}; after a run the data is the archive written.
 */
public class SignedFile {

	static final String MODEL_ENTRY = "model";
	static final String PROPERTIES_ENTRY = "archive.properties";

	/** The messages of the run: given to the log, the errors also kept for {@link Errors#summary()}. */
	public final Errors errors = new Errors();
	/** The archive to write. */
	public File file;
	/** Where the archive goes when {@code file} names no folder; null: beside the working folder. */
	public File outputDirectory;
	public String name;
	public String description;
	/** The row the model comes from. */
	public DetailedRow source;
	public boolean verbose;
	/** Asked before each file is added; the run stops when it answers true. */
	public java.util.function.BooleanSupplier cancelCallback;
	/** Whether a failed run removes what it wrote. */
	public boolean deleteOnErrors;

	private byte[] data;
	private final Map<Path, Path> pathMappings = new LinkedHashMap<>();
	private boolean cleanup;

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	/** The file at {@code from} goes into the archive under {@code to}. */
	public void addPathMapping(Path from, Path to) {
		pathMappings.put(from, to);
	}

	/** Whether the mapped files are deleted once they are in the archive. */
	public void setCleanup(boolean cleanup) {
		this.cleanup = cleanup;
	}

	/** Writes the archive; false (with the reason in {@code errors}) when it could not be written or was cancelled. */
	public boolean run() {
		if (file == null) {
			errors.error("No archive file given");
			return false;
		}
		// A bare file name goes into the output directory; a name with its own folder is used as
		// it is.
		File target = file.getParentFile() == null && outputDirectory != null ? new File(outputDirectory, file.getName()) : file;
		boolean ok = write(target.toPath());
		// A cancelled or failed run leaves a partial archive unless it is deleted here.
		if (!ok && deleteOnErrors) {
			try {
				Files.deleteIfExists(target.toPath());
			} catch (IOException e) {
				errors.record(e);
			}
		}
		return ok;
	}

	private boolean write(Path target) {
		// Both streams close before the archive is read back below, so the bytes read include the
		// finished zip.
		try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out)) {
			java.util.Properties properties = new java.util.Properties();
			if (name != null) properties.setProperty("name", name);
			if (description != null) properties.setProperty("description", description);
			if (source != null && source.getName() != null) properties.setProperty("source", source.getName());
			zip.putNextEntry(new ZipEntry(PROPERTIES_ENTRY));
			properties.store(zip, null);
			zip.closeEntry();
			if (data != null) {
				zip.putNextEntry(new ZipEntry(MODEL_ENTRY));
				zip.write(data);
				zip.closeEntry();
			}
			// Mapped files go in in the order they were added; a second mapping of the same source
			// replaces the first.
			for (Map.Entry<Path, Path> mapping : pathMappings.entrySet()) {
				// Checked before each file only; a copy under way is not stopped.
				if (cancelCallback != null && cancelCallback.getAsBoolean()) {
					errors.error("Cancelled");
					return false;
				}
				if (verbose) {
					errors.info(mapping.getKey() + " -> " + mapping.getValue());
				}
				// Entry names use '/' whatever the platform separator; two mappings to the same
				// name make the zip fail the run.
				zip.putNextEntry(new ZipEntry(mapping.getValue().toString().replace(File.separatorChar, '/')));
				Files.copy(mapping.getKey(), zip);
				zip.closeEntry();
			}
		} catch (IOException e) {
			// valueOf because an exception's message may be null.
			errors.error(String.valueOf(e.getMessage()));
			return false;
		}
		// Sources are removed only after the archive closed without error; a failed delete is
		// recorded but the run still succeeds.
		if (cleanup) {
			for (Path from : pathMappings.keySet()) {
				try {
					Files.deleteIfExists(from);
				} catch (IOException e) {
					errors.record(e);
				}
			}
		}
		try {
			// Afterwards getData returns the archive written, not the model bytes set before.
			data = Files.readAllBytes(target);
		} catch (IOException e) {
			errors.error(String.valueOf(e.getMessage()));
			return false;
		}
		return true;
	}

	/** The report of a run: every message goes to the program's log (as {@link DefaultLog}); the errors are kept. */
	public static class Errors extends DefaultLog {

		private final List<String> failures = new ArrayList<>();

		public Errors() {
			super(null);
		}

		/** The errors of the run, one a line (empty when there were none). */
		public String summary() {
			return String.join("\n", failures);
		}

		@Override
		public void error(String message) {
			// Kept before it is passed on, so the summary has it even if logging fails.
			failures.add(message);
			super.error(message);
		}

		@Override
		public void record(Throwable cause) {
			failures.add(String.valueOf(cause));
			super.record(cause);
		}

		/** The run keeps one report: a derived one is this one. */
		@Override
		public ErrorReport derive(BiConsumer<Float, String> progress) {
			// Returning this makes messages of sub-steps land in the same summary.
			return this;
		}

		@Override
		public ErrorReport withListener(BiConsumer<Float, String> listener) {
			return this;
		}
	}
}
