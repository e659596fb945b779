package unnamed;

import geometry.Matrix3;

import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jogamp.vecmath.Quat4d;

/**
 * A scan archive file: an XML section describing the scans and images, and binary sections
 * (little-endian data packets) holding their points and pictures. Here: the reading rules its
 * entries share and the run's reading switches.
 */
public class ArchiveFile {

	/** The byte order of the binary sections. */
	public static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

	/** The fields a frame reads when none are named: all of them. */
	public static final int defaultMask = ~0;

	private static boolean strict;
	private static boolean legacy;
	private static boolean enabled;
	private static boolean quiet;

	public static boolean strictMode() {
		return strict;
	}

	public static boolean legacyMode() {
		return legacy;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static boolean isQuiet() {
		return quiet;
	}

	public static void setQuiet(boolean quiet) {
		ArchiveFile.quiet = quiet;
	}

	/**
	 * Reads a number of the XML section. An empty or missing text gives 0, unless the value is
	 * {@code required}: then, as for a text that is no number, the error names the value.
	 */
	public static double readDouble(String text, String name, boolean required) {
		if (text == null || text.isBlank()) {
			if (required) {
				throw new IllegalArgumentException(name);
			}
			return 0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(name + ": " + text, e);
		}
	}

	public static float readFloat(String text, String name, boolean required) {
		return (float) readDouble(text, name, required);
	}

	/** Reads the file offset of a binary section, under the same rules as {@link #readDouble}. */
	public static long parseOffset(String text, String name, boolean required) {
		if (text == null || text.isBlank()) {
			if (required) {
				throw new IllegalArgumentException(name);
			}
			return 0;
		}
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(name + ": " + text, e);
		}
	}

	/** How many bits hold every whole number between two bounds (the bit width of a field). */
	public static int bitWidth(long min, long max) {
		long range = Math.abs(max - min);
		return Math.max(1, Long.SIZE - Long.numberOfLeadingZeros(range));
	}

	/** The rotation of a pose given as a quaternion (w, x, y, z). */
	public static Matrix3 createMatrix(float w, float x, float y, float z) {
		Matrix3 rotation = new Matrix3();
		rotation.set(new Quat4d(x, y, z, w));
		return rotation;
	}

	/** Deletes a file if it exists; a failure is logged unless {@code quiet}. */
	public static boolean delete(Path path, boolean quiet) {
		try {
			return Files.deleteIfExists(path);
		} catch (IOException e) {
			if (!quiet) {
				Log.log.error(e.getMessage() + " " + path);
			}
			return false;
		}
	}
}
