package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource of the model that is stored in a file.
 */
public class Item2 {
	private final String filePath;

	public Item2(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	private final List<Account> items = new ArrayList<>();

	/** The accounts of this resource; the list is the resource's own. */
	public List<Account> getItems() {
		// The list itself, not a copy: a caller's changes change the resource.
		return items;
	}

	/**
	 * Writes the resource as text, as NamedPart.write writes a part: the
	 * {@code header} line, then the resource's file behind {@code namePrefix}; a relative file is placed from
	 * {@code origin} for a sub-assembly (when given), else from {@code folder} (when given).
	 */
	public void exportTo(ExportSink out, String header, String namePrefix, java.nio.file.Path folder, boolean subassembly,
			java.nio.file.Path origin) {
		// The origin counts only for a sub-assembly, and only when given; otherwise the folder is
		// used.
		java.nio.file.Path base = subassembly && origin != null ? origin : folder;
		// Path.resolve keeps an absolute file as it is. With no base, the file path stands as
		// written.
		java.nio.file.Path file = base != null ? base.resolve(filePath) : java.nio.file.Paths.get(filePath);
		out.println(header);
		out.println(namePrefix + file);
		// Flushed after both lines so the sink holds the whole entry.
		out.flush();
	}
}
