package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the header of a model file: the property block the file's reader takes first
 * ({@code ConfigReader.read(BinaryReader, ErrorSink)}, written as {@link Document2#writeEntryProperties}).
 */
public final class HeaderWriter {

	private HeaderWriter() {
	}

	/**
	 * Writes the header block: the header text, author, format version, the model's name (its target),
	 * the date it was made (when given), code, the packaging options (one a line, as the reader splits
	 * them), the program's name and version (when a program is given) and whether the entries are
	 * written in detail.
	 */
	public static void write(String header, String author, int version, String target, Date date, String code,
			String packaging, Application2 application, DataOutputStream stream, boolean detailed) {
		// The linked map keeps the keys in the order they are put here.
		Map<String, Object> block = new LinkedHashMap<>();
		// String.valueOf turns a null argument into the text "null" instead of leaving the key
		// out.
		block.put("header", String.valueOf(header));
		block.put("author", String.valueOf(author));
		block.put("version", version);
		block.put("target", String.valueOf(target));
		// Date and application are the only keys left out when absent; the date is written as
		// milliseconds since the epoch.
		if (date != null) {
			block.put("date", date.getTime());
		}
		block.put("code", String.valueOf(code));
		block.put("packaging", String.valueOf(packaging));
		if (application != null) {
			block.put("application", application.getName() + " " + application.getVersion());
		}
		block.put("detailed", detailed);
		try {
			Document2.writeEntryProperties(stream, block);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}
}
