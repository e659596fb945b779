package unnamed;

import java.nio.file.Path;

/**
 * Builds (reads or writes) an index file of tree type {@code T}: the tree type, the file, and
 * how its entries are written (in one stream or entry by entry).
 * (Its build, settings, pipeline settings, prepare and save work on the index trees and the
 * memory settings, classes that are not in the build yet.)
 */
public class JobBuilder<T> {

	/** Write mode: header and data in one stream. */
	public static final int STREAM_MODE = 1;

	private final Class<T> type;
	private final Path path;
	int writeMode;
	int entryCount;
	long dataSize;

	public JobBuilder(Class<T> type, Path path) {
		this.type = type;
		this.path = path;
	}

	/** Adds the per-point source field to a point layout: {@code precision} bytes, none when 0. */
	public static void addAttributes(PointLayout layout, int precision) {
		if (precision > 0) {
			layout.addField(new LayoutField(AttributeKind2.SOURCE_ID, precision, ValueType2.UNSIGNED, Ordering.DEFAULT,
					AttributeKind2.SOURCE_ID.name()));
		}
	}
}
