package unnamed;

import geometry.RotationMatrix;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * The record of a file imported into the project: the name it was imported under and the placement it
 * was given, kept under the kind of element it went to (the imported files) and its path.
 */
public class ImportRecord {
	private static final Map<String, ImportRecord> records = new HashMap<>();

	private final String name;
	private final RotationMatrix transform;

	public ImportRecord(String name, RotationMatrix transform) {
		this.name = name;
		this.transform = transform;
	}

	private static String keyOf(Path path, ElementKind kind) {
		// The kind comes first and the path is made absolute and normalized, so "a/../b.obj" and
		// "b.obj" share one record, while one file under two kinds keeps two.
		return kind + "|" + path.toAbsolutePath().normalize();
	}

	/** Keeps the record of the file imported under {@code kind}; a former record of the file is replaced. */
	public static void register(Path path, ElementKind kind, ImportRecord record) {
		// The map is a plain HashMap shared by every caller, so each access holds its lock.
		synchronized (records) {
			records.put(keyOf(path, kind), record);
		}
	}

	/** The record of the file imported under {@code kind}; null when it was not imported. */
	public static ImportRecord find(Path path, ElementKind kind) {
		synchronized (records) {
			return records.get(keyOf(path, kind));
		}
	}

	public String getName() {
		return name;
	}

	public RotationMatrix getTransform() {
		return transform;
	}
}
