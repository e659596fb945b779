/*
 * Represents one file as a job row: the constructor loads parse flags from the file, and getEntry
 * looks up this row's entry by key. buildName joins the display name, the entry's source fields
 * and a prefixed, zero-padded index with underscores, then optionally cuts the result at a given
 * value.
 */
package unnamed;

import java.io.File;

public class FileRow extends ImageJob {

	@Override
	public ShapeSpec getEntry() {
		// Looked up from the loaded store on every call, not cached.
		return store.getEntry(key);
	}

	private String key;

	private File file;

	private ParseFlags store;

	public FileRow(TableController tableController, File path, String key, String displayName, int size, boolean hasName) {
		super(tableController, path, ExportSettings.E57RGBBW, displayName, size, -1, "");
		this.key = key;
		this.file = path;
		store = ParseFlags.load(this.file,hasName);
	}

	/**
	 * Decoded at class load by xoring each character with 58 combined with a cycling seven-entry
	 * mask.
	 */
	private static final String indexPrefix; static {
		// Decodes the xor-masked prefix
		final int[] mask = {69, 44, 86, 38, 110, 46, 58};
		final char[] chars = "".toCharArray();
		int j = 0;
		do {
			chars[j] = (char) (chars[j] ^ (58 ^ mask[j % 7]));
			j++;
		} while (j < chars.length);
		indexPrefix = new String(chars).intern();
	}

	/**
	 * Each optional part starts as "_" and gains its value only when requested, so included parts
	 * come out underscore-joined; the source fields are used only for rows in the wallSection
	 * category. Example: name "A", source name "S", index 7 gives "A_S_" + prefix + "007".
	 */
	public String buildName(int buttonIndex, boolean withName, boolean withX, boolean withY, boolean withIndex, int parseTypeIndex, String parseValue) {

		String name = "";
		String x = "_";
		String y = "_";
		String index = "_";
		if (ReportWriter.wallSection.equals(getCategory())) {
			ShapeSpec entry = getEntry();
			if (withX) {
				x += entry.getSourceName();
			}
			if (withY) {
				y += entry.getSourcePath();
			}
		}
		if (withName) {
			name = getDisplayName();
		}
		if (withIndex) {
			index += formatIndex(buttonIndex);
		}
		if (name.equals("_")) {
			name = "";
		}
		if (x.equals("_")) {
			x = "";
		}
		if (y.equals("_")) {
			y = "";
		}
		if (index.equals("_")) {
			index = "";
		}
		name = name + x + y + index;

		// Drops the leading separator left when the display name was not included.
		if (name.startsWith("_")) {
			name = name.substring(1);
		}

		// negative: keep the part after the value, positive: keep the part before it
		if (parseTypeIndex != 0) {
			int pos = name.indexOf(parseValue);
			if (pos > -1) {
				if (parseTypeIndex < 0) {
					name = name.substring(pos + parseValue.length());
				} else {
					// pos - 1 also drops the character just before the value, such as a separator.
					name = name.substring(0, pos - 1);
				}
			}
		}
		return name;
	}

	public String formatIndex(int i) {
		String raw = Integer.toString(i);
		// Left-pads to at least three digits: 7 becomes "007", while 1234 stays "1234".
		String pad = (new String(new char[Math.max(0, 3 - raw.length())])).replace('\0', '0');
		String index = pad + raw;
		return indexPrefix+index;

	}
}
