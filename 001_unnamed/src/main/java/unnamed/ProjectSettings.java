package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.util.Locale;

/**
 * The settings of a project's image set: the name, title and version the project file takes
 * over, its backup file, the folder and prefix its images are written under, and the tiling
 * (sizes, tile count, border, level, threshold, group).
 * (Its colour mode and type are classes not in the build yet.)
 */
public class ProjectSettings {

	/** The marker the ring shapes test; set only once the application has started. */
	private static String[] strings;

	private String name;
	private String title;
	private String version;
	private boolean sealed;
	private File backupFile;
	private String folderName;
	/**
	 * Starts empty, so names carry no prefix until one is set.
	 */
	private String filePrefix = "";
	private Dimension sourceSize;
	private Dimension targetSize;
	private int tileCount;
	private int borderWidth;
	private int level;
	private double threshold;
	private String group;

	public static String[] getStrings() {
		return strings;
	}

	/** The name of the image of the given kind: the base name, then the kind (in lower case when asked). */
	public static String buildName(EntryFlags kind, String name, boolean lowerCase) {
		String suffix = lowerCase ? kind.name().toLowerCase(Locale.ROOT) : kind.name();
		// Name "tile" and a kind named K give "tile_K", or "tile_k" in lower case.
		return name + "_" + suffix;
	}

	/** The file name of the image of the given kind, with this project's prefix and the format's extension. */
	public String getFileName(EntryFlags kind, String name, ImageFormat format) {
		// Always lower case. The prefix goes first and the extension is appended as the format
		// gives it: prefix "p_" gives "p_tile_k" plus the extension.
		return filePrefix + buildName(kind, name, true) + format.getExtension();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}

	public boolean isSealed() {
		return sealed;
	}

	public File getBackupFile() {
		return backupFile;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getFilePrefix() {
		return filePrefix;
	}

	public void setSourceSize(Dimension sourceSize) {
		this.sourceSize = sourceSize;
	}

	public void setTargetSize(Dimension targetSize) {
		this.targetSize = targetSize;
	}

	public void setTileCount(int tileCount) {
		this.tileCount = tileCount;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	private resource.ColorMode colorMode;
	private ImageType type = ImageType.IMAGE;

	/** What the set's image values are; null when the set does not say. */
	public resource.ColorMode getColorMode() {
		return colorMode;
	}

	public void setColorMode(resource.ColorMode colorMode) {
		this.colorMode = colorMode;
	}

	/** The kind of images of the set (plain images unless said otherwise). */
	public ImageType getType() {
		return type;
	}

	public void setType(ImageType type) {
		this.type = type;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setFilePrefix(String filePrefix) {
		this.filePrefix = filePrefix;
	}
}
