package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What an export produced: the document exported, its label and count of parts, the format
 * written and whether the file was compressed, overwritten or changed.
 */
public class ExportResult {
	public String label;
	public int count;
	public boolean compressed;
	public boolean overwrite;
	public String format;
	public boolean modified;
	private Document2 source;

	public Document2 getSource() {
		return source;
	}

	public void setSource(Document2 source) {
		this.source = source;
	}

	/** The warnings, notes and failure details the export gave. */
	public List<String> warnings = new ArrayList<>();
	public List<String> notes = new ArrayList<>();
	public List<String> details = new ArrayList<>();
	/**
	 * The status starts at NONE rather than null, so toString always has a status to print.
	 */
	private DocumentState status = DocumentState.NONE;
	private File file;
	private IndexMetadata metadata;
	/**
	 * Sink is an inner class: it writes into this result's lists and reads its label when it
	 * flushes.
	 */
	private final ErrorSink errorSink = new Sink();

	public DocumentState getStatus() {
		return status;
	}

	public void setStatus(DocumentState status) {
		this.status = status;
	}

	/** The file written; null while none is. */
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public List<String> getWarnings() {
		return warnings;
	}

	public List<String> getNotes() {
		return notes;
	}

	public List<String> getDetails() {
		return details;
	}

	/** The named values of the document exported. */
	public void setMetadata(IndexMetadata metadata) {
		this.metadata = metadata;
	}

	/** The sink the export's messages go to: they are logged and kept with the result. */
	public ErrorSink getErrorSink() {
		return errorSink;
	}

	@Override
	public String toString() {
		// With no file and no details this is just the status, e.g. "NONE"; otherwise the file and
		// then the details list follow.
		return status + (file != null ? " " + file : "") + (details.isEmpty() ? "" : " " + details);
	}

	/** Logs each message and keeps it: errors and failures as details, warnings, notices and infos as notes. */
	private class Sink implements ErrorSink {
		@Override
		public void error(String message) {
			// Errors and recorded throwables both end up in details; only details make flush log a
			// summary.
			details.add(message);
			Log.log.error(message);
		}

		@Override
		public void warning(String message) {
			warnings.add(message);
			Log.log.warn(message);
		}

		@Override
		public void notice(String message) {
			// A notice and an info are handled alike: both go to notes and are logged at info
			// level.
			notes.add(message);
			Log.log.info(message);
		}

		@Override
		public void info(String message) {
			notes.add(message);
			Log.log.info(message);
		}

		@Override
		public void record(Throwable cause) {
			// The full stack trace is logged, but only the throwable's string is kept in details.
			details.add(String.valueOf(cause));
			Log.log.error(Log.stackTraceOf(cause));
		}

		@Override
		public void flush() {
			// Only details are logged again here; warnings and notes were logged when they
			// arrived. A null label prints as "null".
			if (!details.isEmpty()) {
				Log.log.error(label + ": " + String.join("\n", details));
			}
		}

		@Override
		public void report(boolean proceed) {
			// report does the same as flush whatever proceed is.
			flush();
		}
	}

	/** The report the export's errors are told to: the program's log report. */
	public ErrorReport getErrors() {
		// Every result hands back the same shared report, not one of its own.
		return MergeMode.DEFAULT;
	}

	/** The bytes of the model file, and the colours the model gave its groups and its parts, by name. */
	public byte[] data;
	/**
	 * Both colour maps stay null until someone sets them.
	 */
	public java.util.Map<String, java.awt.Color> primarySetting;
	public java.util.Map<String, java.awt.Color> secondarySetting;
}
