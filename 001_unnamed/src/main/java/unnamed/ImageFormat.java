package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * Image file formats the program reads and writes, known by their file extension.
 * JPEG files are turned into PNG when converted (the lossless format).
 */
public enum ImageFormat {
	JPG("jpg", "jpeg"),
	PNG("png", "png"),
	UNKNOWN("", "");

	private final String suffix;
	private final String formatName;

	ImageFormat(String suffix, String formatName) {
		this.suffix = suffix;
		this.formatName = formatName;
	}

	/** The extension with its dot. */
	public String getExtension() {
		return "." + suffix;
	}

	public String extension() {
		return getExtension();
	}

	/** The format name image writers know it by. */
	public String getName() {
		return formatName;
	}

	/** The format of a file name, from its extension; {@link #UNKNOWN} for other files. */
	public static ImageFormat forFileName(String fileName) {
		// Locale.ROOT keeps lower-casing the same in every locale; "Photo.JPEG" gives JPG.
		String name = fileName.toLowerCase(Locale.ROOT);
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return JPG;
		if (name.endsWith(".png"))
			return PNG;
		return UNKNOWN;
	}

	public static ImageFormat forFile(File file) {
		return forFileName(file.getName());
	}

	public static ImageFormat fromFile(File file) {
		return forFile(file);
	}

	public static ImageFormat of(Item item) {
		// A name with no dot is read as a bare extension: "png" becomes ".png", so PNG.
		return forFileName(item.getName().contains(".") ? item.getName() : "." + item.getName());
	}

	/** The format an action command (the constant's name) stands for. */
	public static ImageFormat fromCommand(String command) {
		// valueOf throws IllegalArgumentException for text that is no constant's name, and
		// NullPointerException for null.
		return valueOf(command);
	}

	public boolean isConvertible() {
		return this == JPG;
	}

	public ImageFormat convertedFormat() {
		return PNG;
	}

	public ImageFormat defaultFormat() {
		return this;
	}

	/** The name with this format's extension, replacing the name's own one when {@code replace} is set. */
	public String fileName(String name, boolean replace) {
		// A name already in this format is kept as is, so "a.jpeg" stays as it is for JPG.
		if (forFileName(name) == this)
			return name;
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that only starts with a dot whole: ".hidden" becomes ".hidden.png".
		// As PNG, "a.jpg" gives "a.jpg.png" without replace and "a.png" with it.
		if (replace && dot > 0)
			name = name.substring(0, dot);
		return name + getExtension();
	}

	/** The file beside the given one named with this format's extension. */
	public File createFile(File file, boolean replace) {
		// A file with no parent gives a file named relative to the current directory.
		return new File(file.getParentFile(), fileName(file.getName(), replace));
	}

	/** The file chooser filter of the format's files. */
	public FileFilter2 c() {
		return new FileFilter2(name() + " (*" + getExtension() + ")", new FileExtension(suffix));
	}
}
