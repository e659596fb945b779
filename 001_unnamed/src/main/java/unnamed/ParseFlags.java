package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The parse settings of a shape file: the file itself, whether its entries are named, the
 * flag the tokenizers' control flow reads, and the number parsing of its fields.
 */
public class ParseFlags {

	/**
	 * One shared slot, handed out by getFlagArray so callers can change it; flowFlag and
	 * branchFlag both read this same slot.
	 */
	static int[] flags = new int[1];

	final File file;
	private final boolean hasName;

	private ParseFlags(File file, boolean hasName) {
		this.file = file;
		this.hasName = hasName;
	}

	public static ParseFlags load(File file, boolean hasName) {
		return new ParseFlags(file, hasName);
	}

	public static int[] getFlagArray() {
		return flags;
	}

	public static int flowFlag() {
		return flags[0];
	}

	public static int branchFlag() {
		return flags[0];
	}

	/** The number of bits that hold every value from low to high. */
	public static int bitsForRange(long low, long high) {
		long span = high - low;
		// A span of 255 needs 8 bits (64 - 56 leading zeros), and 256 needs 9; an empty or
		// reversed range still counts as 1 bit.
		return span <= 0L ? 1 : 64 - Long.numberOfLeadingZeros(span);
	}

	/** @param lenient when the text is no number: true gives 0, false throws naming the field */
	public static double parseDouble(String text, String field, boolean lenient) {
		try {
			// Surrounding blanks are allowed. A null text fails at trim and is caught too, so
			// lenient turns it into 0 as well.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			if (lenient) {
				return 0.0;
			}
			throw new IllegalArgumentException(field + ": " + text, e);
		}
	}

	public static float parseFloat(String text, String field, boolean lenient) {
		return (float) parseDouble(text, field, lenient);
	}

	public static long parseNumber(String text, String field, boolean lenient) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			if (lenient) {
				return 0L;
			}
			throw new IllegalArgumentException(field + ": " + text, e);
		}
	}

	/** The columns a sampler reads when none are named: all of them. */
	public static final int defaultMode = ~0;

	/** The rotation of a pose given as a quaternion (w, x, y, z). */
	public static geom.Matrix4 createMatrix(float w, float x, float y, float z) {
		geom.Matrix4 rotation = new geom.Matrix4();
		// Quat4d takes w last, so the order of the arguments changes here.
		rotation.set(new Quat4d(x, y, z, w));
		return rotation;
	}

	/**
	 * The entry of the shape file listed under {@code key}: its name when the file's entries are
	 * named, else its guid; none when no entry has it. The file's XML section is read as a scan
	 * archive's ({@link ArchiveFile}).
	 */
	public ShapeSpec getEntry(String key) {
		try {
			Element entries = ArchiveFile.child(ArchiveFile.readXmlSection(file), "data3D");
			// A file without a data3D section has no entries, so the key is not found and the
			// result is null.
			for (Node node = entries == null ? null : entries.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element entry && key.equals(ArchiveFile.text(entry, hasName ? "name" : "guid"))) {
					Element points = ArchiveFile.child(entry, "points");
					Element layout = points == null ? null : ArchiveFile.child(points, "prototype");
					if (layout == null) {
						throw new IOException("entry without a record layout: " + key);
					}
					return new ShapeSpec(this, layout, entry, ArchiveFile.text(entry, "name"), ArchiveFile.text(entry, "guid"));
				}
			}
			return null;
		} catch (IOException e) {
			// The missing-layout error above leaves here too, wrapped like any read failure.
			throw new UncheckedIOException(e);
		}
	}
}
