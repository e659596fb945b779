package unnamed;

import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The groups of file types that the import dialogs filter by.
 */
public enum FilterUtil {
	/** point cloud files */
	CLOUD,
	/** the files that import as groups */
	GROUP;

	/** Adds to the filters the one that shows every file. */
	public static void appendFilters(List<ExtensionFilter> filters) {
		filters.add(new ExtensionFilter("All files", "*.*"));
	}

	/**
	 * The format of the group that files of the extension have; null when none.
	 * The point files' formats are the {@link CodecType}s with a file type.
	 */
	public Object find(FileExtension extension) {
		// For CLOUD, a codec's file type extension must match, case ignored; the first codec in
		// declaration order wins.
		if (this == CLOUD) {
			for (CodecType codec : CodecType.values()) {
				if (codec.getFileType() != null && codec.getFileType().getExtension().equalsIgnoreCase(extension.getExtension())) {
					return codec;
				}
			}
			return null;
		}
		// Every other group asks the export formats in declaration order; the first that accepts
		// wins.
		for (ExportFormat format : ExportFormat.values()) {
			if (format.accepts(extension)) {
				return format;
			}
		}
		return null;
	}

	/**
	 * The chooser filters of the group: one for each of its formats, with
	 * {@code combined} one for all of them first, with {@code any} the one that shows every file last.
	 */
	public List<ExtensionFilter> getFilters(boolean combined, boolean any) {
		List<ExtensionFilter> filters = new java.util.ArrayList<>();
		List<String> all = new java.util.ArrayList<>();
		for (ExportFormat format : ExportFormat.values()) {
			// CLOUD lists no export formats and GROUP lists no codecs, so each group gets only its
			// own formats.
			if (this == CLOUD) {
				break;
			}
			String pattern = "*." + format.getExtension();
			filters.add(new ExtensionFilter(format.name(), pattern));
			all.add(pattern);
		}
		for (CodecType codec : CodecType.values()) {
			if (this != CLOUD || codec.getFileType() == null) {
				continue;
			}
			String pattern = "*." + codec.getFileType().getExtension();
			filters.add(new ExtensionFilter(codec.name(), pattern));
			all.add(pattern);
		}
		if (combined) {
			// Inserted at index 0 so the filter for all of the group's patterns, named after the
			// group, comes first.
			filters.add(0, new ExtensionFilter(name(), all));
		}
		if (any) {
			// Added after the combined insert, so it is always the last filter.
			appendFilters(filters);
		}
		return filters;
	}
}
