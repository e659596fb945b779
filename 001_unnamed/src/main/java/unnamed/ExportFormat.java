package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Formats a model is exported to; each is known by its file extension, the lower-case name.
 */
public enum ExportFormat implements formats.Surface, formats.ExportSettings {
	MSZ,
	MSZ2,
	VSZ,
	RVM;

	/** The extension without the dot. */
	public String getExtension() {
		return name().toLowerCase(Locale.ROOT);
	}

	private boolean hasExtension(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		return lower.endsWith("." + getExtension());
	}

	/** Whether the file carries this format's extension. */
	public boolean matches(File file) {
		return hasExtension(file.getName());
	}

	/** Whether the item names this format: its extension or a file name carrying it. */
	public boolean accepts(Item item) {
		String name = item.getName();
		return name.equalsIgnoreCase(getExtension()) || hasExtension(name);
	}

	/** Whether some export format matches the file. */
	public static boolean isSupported(File file) {
		for (ExportFormat format : values()) {
			if (format.matches(file))
				return true;
		}
		return false;
	}

	/**
	 * Adds the file chooser filter of this format, or of every format when {@code all} is set,
	 * and lists the extensions added in {@code extensions}.
	 */
	public void addFileTypes(boolean all, ArrayList<FileNameExtensionFilter> filters, ArrayList<String> extensions) {
		for (ExportFormat format : all ? values() : new ExportFormat[] { this }) {
			filters.add(new FileNameExtensionFilter(format.name(), format.getExtension()));
			extensions.add(format.getExtension());
		}
	}
}
