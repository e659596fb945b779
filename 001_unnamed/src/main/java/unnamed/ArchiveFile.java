package unnamed;

import geometry.Matrix3;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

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
		// A blank text counts as missing.
		if (text == null || text.isBlank()) {
			if (required) {
				throw new IllegalArgumentException(name);
			}
			return 0;
		}
		try {
			// Whitespace around the XML text content is accepted.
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
		// The bounds may come in either order. For example, 0..255 gives range 255 and 8 bits.
		// Equal bounds give range 0, raised to 1 bit.
		long range = min <= max ? max - min : min - max;
		return Math.max(1, Long.SIZE - Long.numberOfLeadingZeros(range));
	}

	/** The rotation of a pose given as a quaternion (w, x, y, z). */
	public static Matrix3 createMatrix(float w, float x, float y, float z) {
		Matrix3 rotation = new Matrix3();
		// Quat4d takes w last, so the arguments are reordered.
		rotation.set(new Quat4d(x, y, z, w));
		return rotation;
	}

	/** Deletes a file if it exists; a failure is logged unless {@code quiet}. */
	public static boolean delete(Path path, boolean quiet) {
		try {
			// A file that does not exist gives false, not an error.
			return Files.deleteIfExists(path);
		} catch (IOException e) {
			if (!quiet) {
				Log.log.error(e.getMessage() + " " + path);
			}
			return false;
		}
	}

	/** The archive's file. */
	final File file;

	/** The scans of the archive, in the order of its XML section. */
	private final List<SpriteEntry> entries = new ArrayList<>();

	private ArchiveFile(File file) {
		this.file = file;
	}

	public static ArchiveFile open(Path path, boolean blackWhite) {
		return open(path.toFile(), blackWhite);
	}

	/**
	 * Opens an archive: checks its header, reads its XML section (the pages' checksums left out)
	 * and makes an entry of each scan it lists. {@code blackWhite} is the run's colour switch; the
	 * entries themselves are read the same either way.
	 */
	public static ArchiveFile open(File file, boolean blackWhite) {
		ArchiveFile archive = new ArchiveFile(file);
		try {
			Element root = readXmlSection(file);
			// readXmlSection has already checked the signature before the header's page size is
			// taken.
			archive.header = readHeader(file);
			Element scans = child(root, "data3D");
			if (scans != null) {
				for (Node node = scans.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node instanceof Element scan) {
						Element points = child(scan, "points");
						Element prototype = points == null ? null : child(points, "prototype");
						if (prototype == null) {
							// One scan without a prototype fails the whole archive.
							throw new IOException("scan without a record prototype: " + file);
						}
						// A missing name or guid becomes an empty string.
						archive.entries.add(new SpriteEntry(archive, prototype, scan, text(scan, "name"), text(scan, "guid")));
					}
				}
			}
		} catch (IOException e) {
			// Read errors surface unchecked. XML errors come out of readXmlSection as
			// IllegalArgumentException.
			throw new UncheckedIOException(e);
		}
		return archive;
	}

	/**
	 * The root element of an archive's XML section: the header is checked, then the section is read
	 * page by page, leaving out each page's 4 checksum bytes.
	 */
	static Element readXmlSection(File file) throws IOException {
		try (FileChannel channel = FileChannel.open(file.toPath())) {
			// 48 bytes: an 8-byte signature, two ints and four longs.
			ByteBuffer header = ByteBuffer.allocate(48).order(byteOrder);
			readAt(channel, header, 0);
			byte[] signature = new byte[8];
			header.get(signature);
			if (!"ASTM-E57".equals(new String(signature, StandardCharsets.US_ASCII))) {
				throw new IOException("not a scan archive: " + file);
			}
			// These reads only advance to the XML offset at byte 24.
			header.getInt(); // major version
			header.getInt(); // minor version
			header.getLong(); // physical length
			long xmlOffset = header.getLong();
			long xmlLength = header.getLong();
			long pageSize = header.getLong();
			byte[] xml = readLogical(channel, xmlOffset, xmlLength, pageSize);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Parsing uses only the section's own bytes and fetches no external entity or DTD.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new IllegalArgumentException(file.toString(), e);
		}
	}

	/** The archive's first scan. */
	public SpriteEntry getEntry() {
		// An archive with no scans is an error, not a null entry.
		if (entries.isEmpty()) {
			throw new IllegalStateException("no scan in " + file);
		}
		return entries.get(0);
	}

	public List<SpriteEntry> getEntries() {
		// This is the archive's own list, so changes to it change the archive.
		return entries;
	}

	private static void readAt(FileChannel channel, ByteBuffer buffer, long position) throws IOException {
		while (buffer.hasRemaining()) {
			// A positional read leaves the channel's position alone. The loop continues because
			// one read may fill only part of the buffer.
			if (channel.read(buffer, position + buffer.position()) < 0) {
				throw new IOException("archive too short");
			}
		}
		// Flipping lets the caller read from the buffer's start.
		buffer.flip();
	}

	/** Reads a section's logical bytes: each physical page ends with a 4-byte checksum. */
	private static byte[] readLogical(FileChannel channel, long physicalOffset, long length, long pageSize) throws IOException {
		// For example, 1024-byte pages carry 1020 bytes of data each.
		long logicalPage = pageSize - 4;
		// A section longer than an int can index throws ArithmeticException.
		ByteBuffer out = ByteBuffer.allocate(Math.toIntExact(length));
		long position = physicalOffset;
		while (out.hasRemaining()) {
			long inPage = position % pageSize;
			// A chunk stops either where the page's checksum begins or when the section is
			// complete.
			int chunk = (int) Math.min(out.remaining(), logicalPage - inPage);
			ByteBuffer part = ByteBuffer.allocate(chunk);
			readAt(channel, part, position);
			out.put(part);
			// This skips the rest of the page. For example, with a page size of 1024 and position
			// 1000, the chunk is 20 and position becomes 1000 + 20 + 4 = 1024.
			position += chunk + (pageSize - inPage - chunk);
		}
		return out.array();
	}

	static Element child(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct children are searched, and the first match wins.
			if (node instanceof Element element && element.getTagName().equals(name)) {
				return element;
			}
		}
		return null;
	}

	static String text(Element parent, String name) {
		Element element = child(parent, name);
		return element == null ? "" : element.getTextContent();
	}

	/** The header of an archive file: the size of its pages (each ends with a 4-byte checksum). */
	static final class Header {
		final int bufferSize;

		Header(int bufferSize) {
			this.bufferSize = bufferSize;
		}
	}

	/** The archive's header, read when it is opened. */
	Header header;

	/** Reads the header of an archive file: the page size is its sixth field. */
	static Header readHeader(File file) throws IOException {
		try (FileChannel channel = FileChannel.open(file.toPath())) {
			ByteBuffer header = ByteBuffer.allocate(48).order(byteOrder);
			readAt(channel, header, 0);
			// Offset 40 is 8 + 4 + 4 + 8 + 8 + 8 bytes in, where the page size is stored. A page
			// size beyond int range throws.
			return new Header(Math.toIntExact(header.getLong(40)));
		}
	}

	/** A new stream over the archive's file, from its start. */
	InputStream openSource() throws FileNotFoundException {
		// Each call opens a new stream, which the caller must close.
		return new FileInputStream(file);
	}
}
