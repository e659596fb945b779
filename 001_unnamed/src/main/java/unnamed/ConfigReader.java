package unnamed;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * Writes the model of a scene item (a document with what it holds, or a single node) into the
 * file a report archive packs: an XML file with the colours the model uses and one line per item
 * of its tree (label and colour index, indented by depth, as {@link Actor#appendLines} gives them).
 */
public class ConfigReader {

	private ConfigReader() {
	}

	/**
	 * Writes the source's model into the folder as {@code name} in the
	 * format given and returns the bytes written.
	 *
	 * @param full        write the whole tree; otherwise the source's own line only
	 * @param single      the source is a single node (the root element says {@code node}), not a document
	 * @param application the program's text the file carries
	 * @param compress    write the file gzip-compressed
	 * @param progress    told 100 percent and the file's name once it is written; may be null
	 * @param strict      write nothing for a source that gives no line (then null is returned)
	 * @return the bytes of the file; null where there is no source, nothing was to be written or the file
	 *         could not be written (a failure is logged)
	 */
	public static byte[] read(Actor source, boolean full, boolean single, String application, Path folder, String name,
			Item format, String author, String code, Application2 app, boolean compress,
			BiConsumer<Float, String> progress, boolean strict, boolean compressed, boolean append) {
		if (source == null) {
			return null;
		}
		// The XML is built before any file work, so a strict source with no line leaves the folder
		// untouched.
		String xml = toXml(source, full, single, application, name, author, code, strict);
		if (xml == null) {
			return null;
		}
		// Always encoded as UTF-8, which matches the encoding the XML header declares.
		byte[] text = xml.getBytes(StandardCharsets.UTF_8);
		try {
			byte[] data = text;
			if (compress) {
				ByteArrayOutputStream packed = new ByteArrayOutputStream();
				// The gzip stream must be closed before toByteArray, or the trailer is missing.
				// The try-with-resources block closes it first.
				try (OutputStream out = new GZIPOutputStream(packed)) {
					out.write(text);
				}
				data = packed.toByteArray();
			}
			// Creates missing parent folders; an existing folder is not an error.
			Files.createDirectories(folder);
			Path target = folder.resolve(format.toFileName(name, false));
			// Files.write creates the file or truncates an existing file of that name.
			Files.write(target, data);
			if (progress != null) {
				progress.accept(100f, target.getFileName().toString());
			}
			// Returns the bytes as they were written, so they are compressed when compress is set.
			return data;
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return null;
		}
	}

	/** The XML {@link #read} writes for the source; null where {@code strict} and the source gives no line. */
	private static String toXml(Actor source, boolean full, boolean single, String application, String name,
			String author, String code, boolean strict) {
		List<String> lines = new ArrayList<>();
		List<Color> colors = new ArrayList<>();
		// appendLines fills both lists. The position of a colour in the colour list is the index
		// written for it below.
		source.appendLines(lines, 0, source, colors, null);
		if (!full && lines.size() > 1) {
			// Without full, only the first line (the source's own) is kept. The copy detaches it
			// from the sublist view of the full list.
			lines = new ArrayList<>(lines.subList(0, 1));
		}
		// Trimming never empties a non-empty list, so only a source that gives no line at all is
		// refused.
		if (strict && lines.isEmpty()) {
			return null;
		}
		String root = single ? "node" : "model";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append('<').append(root)
				.append(" name=\"").append(escape(name)).append('"')
				.append(" author=\"").append(escape(author)).append('"')
				.append(" code=\"").append(escape(code)).append('"')
				.append(" application=\"").append(escape(application)).append("\">\n");
		for (int i = 0; i < colors.size(); i++) {
			Color color = colors.get(i);
			xml.append("  <color index=\"").append(i).append("\" rgb=\"")
					.append(color == null ? "" : String.format("#%06x", color.getRGB() & 0xffffff)).append("\"/>\n");
		}
		for (String line : lines) {
			int depth = 0;
			// Depth is the number of leading tabs, so "\t\tvalve" gives depth 2 and the text
			// "valve".
			while (depth < line.length() && line.charAt(depth) == '\t') {
				depth++;
			}
			xml.append("  <item depth=\"").append(depth).append("\">").append(escape(line.substring(depth)))
					.append("</item>\n");
		}
		xml.append("</").append(root).append(">\n");

		return xml.toString();
	}

	/**
	 * Writes the document's model, its whole tree, into the file: the XML
	 * {@link #read} writes, named after the file.
	 */
	public static void write(Document2 document, File file) throws IOException {
		// Whole tree and not strict, so toXml cannot return null here. The name is the file name
		// without its extension: plant.xml gives plant.
		String xml = toXml(document, true, false, "", FilenameUtils.getBaseName(file.getName()), "", "", false);
		// Written uncompressed, and no folder is created, so the file's parent folder must already
		// exist.
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Checks that the folder is ready to be packed for the source: it stands
	 * and holds the files written for it.
	 *
	 * @throws IOException where the folder is missing or empty
	 */
	public static void prepare(Actor source, File folder) throws IOException {
		// list() gives null for a missing or unreadable folder; that case and an empty folder both
		// throw. Only the count of files is checked, not their names or contents.
		String[] files = folder.list();
		if (files == null || files.length == 0) {
			throw new IOException("nothing written for " + (source != null ? source.getLabel() : null) + " in " + folder);
		}
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		// The ampersand is replaced first so the entities added after it are not escaped again.
		// Apostrophes are kept; every attribute here is in double quotes. A null text gives an
		// empty value.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * (ResourceLoader) Reads the properties a model file starts with (the layout of
	 * {@link Document2#readEntryProperties}); null, with the failure reported, where they can't be read.
	 */
	public static PropertyMap read(BinaryReader stream, ErrorSink listener) {
		try {
			PropertyMap properties = Document2.readEntryProperties(stream, null, null);
			// A missing property block gives an empty map, so null from this method means a read
			// failure only.
			return properties != null ? properties : new PropertyMap();
		} catch (IOException e) {
			// A null exception message reaches the listener as the text "null".
			listener.error(String.valueOf(e.getMessage()));
			return null;
		}
	}

	/**
	 * Starts the export of the descriptor's document into {@code output} on a
	 * worker: the model is written as {@link #read} writes it (its tree from the document down, with
	 * {@code label} as the program's text, the user as author and the folder as code), first into
	 * {@code workDir}, then copied over the output file. Without {@code overwrite} an output file not
	 * older than the source ({@code sourceModified}) is left as it is. Progress goes to {@code progress}.
	 *
	 * @return completes with the result: {@link DocumentState#FILEOK} and the file, or
	 *         {@link DocumentState#ERROR} with the failure in its details
	 */
	public static CompletableFuture<ExportResult> startExport(File output, String name, File workDir,
			AssetDescriptor descriptor, String folder, long sourceModified, AppContext context, boolean compress,
			boolean overwrite, String prefix, String suffix, BiConsumer<Float, String> progress, String label) {
		// supplyAsync without an executor runs on the common fork-join pool, so progress is called
		// from that worker and not from the event thread. An unchecked exception completes the
		// future exceptionally instead of giving an ERROR result.
		return CompletableFuture.supplyAsync(() -> {
			ExportResult result = new ExportResult();
			Document2 document = descriptor.getDocument();
			result.label = label;
			result.setSource(document);
			result.compressed = compress;
			result.overwrite = overwrite;
			result.format = FilenameUtils.getExtension(output.getName());
			// suffix must not be null; an empty suffix adds no notice.
			if (!suffix.isEmpty()) {
				result.getErrorSink().notice(suffix);
			}
			progress.accept(0f, name);
			// Skips only when the output is at least as new as the source, so an equal timestamp
			// counts as up to date.
			if (!overwrite && output.exists() && output.lastModified() >= sourceModified) {
				result.getErrorSink().info(output + " is up to date");
				result.setFile(output);
				result.setStatus(DocumentState.FILEOK);
				progress.accept(100f, output.getName());
				return result;
			}
			// Writes into workDir first and copies afterwards, so the output is replaced only
			// after a successful write. Progress is scaled to 90 percent: a reported 100 shows as
			// 90 until the final step.
			byte[] data = read(document, true, false, label, workDir.toPath(), prefix + name,
					new FileExtension(output), context.getClientId(), folder, Application2.getInstance(), compress,
					(percent, text) -> progress.accept(percent * 0.9f, text), false, compress, false);
			if (data == null) {
				result.setStatus(DocumentState.ERROR);
				result.getErrorSink().error("nothing written for " + name + " in " + workDir);
				return result;
			}
			try {
				// Derived from the same inputs read used, so the copy finds the file that was just
				// written.
				Path written = workDir.toPath().resolve(new FileExtension(output).toFileName(prefix + name, false));
				Files.copy(written, output.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				result.setStatus(DocumentState.ERROR);
				result.getErrorSink().record(e);
				return result;
			}
			int[] count = {0};
			// The count is kept in an array because a lambda cannot assign a local variable.
			document.visit(d -> count[0]++);
			result.count = count[0];
			result.modified = true;
			result.setFile(output);
			result.setStatus(DocumentState.FILEOK);
			progress.accept(100f, output.getName());
			return result;
		});
	}

	/**
	 * The model of the document as {@link #read} writes it (named after the
	 * document), with the colours the model gave its groups and its parts ({@code <group>} and
	 * {@code <part>} with name and RGB) and, where the document carries an export result, the model file
	 * it was read from ({@code <source>}: its format and bytes in Base64).
	 *
	 * @return the bytes (UTF-8); null where {@code strict} and the document gives no line
	 */
	public static byte[] serialize(Document2 source, boolean full, boolean single, boolean strict,
			java.util.Map<String, Color> groupColors, java.util.Map<String, Color> partColors) {
		String xml = toXml(source, full, single, "", source.getName(), "", "", strict);
		if (xml == null) {
			return null;
		}
		StringBuilder extra = new StringBuilder();
		appendColors(extra, "group", groupColors);
		appendColors(extra, "part", partColors);
		ExportResult result = source.getExportResult();
		if (result != null && result.data != null) {
			extra.append("  <source format=\"").append(escape(result.format)).append("\">")
					.append(java.util.Base64.getEncoder().encodeToString(result.data)).append("</source>\n");
		}
		// The extra elements go before the root's closing tag, which is the last "</" in the text.
		// Item text is escaped, so it cannot hold a "<".
		int end = xml.lastIndexOf("</");
		return (xml.substring(0, end) + extra + xml.substring(end)).getBytes(StandardCharsets.UTF_8);
	}

	private static void appendColors(StringBuilder xml, String element, java.util.Map<String, Color> colors) {
		if (colors == null) {
			return;
		}
		for (java.util.Map.Entry<String, Color> color : colors.entrySet()) {
			xml.append("  <").append(element).append(" name=\"").append(escape(color.getKey())).append("\" rgb=\"")
					.append(String.format("#%06x", color.getValue().getRGB() & 0xffffff)).append("\"/>\n");
		}
	}

	/** A point as the shapes' lines write it: x, y and z parted by spaces. */
	public static String formatVec(geometry.Vec3 point) {
		// Doubles are printed with Java's own toString, so large or tiny values appear in E
		// notation, which parseVec reads back.
		return point.x + " " + point.y + " " + point.z;
	}

	/**
	 * A point as {@link #formatVec} writes it (x, y and z parted by white space), brought back
	 * from the coordinate system it was written in where one is given (the inverse of its transform); null when the
	 * text holds no three numbers.
	 */
	public static geometry.Vec3 parseVec(String text, placement.Projection from) {
		// Trims and splits on runs of white space, so "1  2\t3" gives three parts. Parts after the
		// third are ignored.
		final String[] parts = text == null ? new String[0] : text.trim().split("\\s+");
		if (parts.length < 3) {
			return null;
		}
		try {
			final org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(Double.parseDouble(parts[0]),
					Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
			if (from != null && from.getMatrix() != null) {
				// The projection's matrix maps into its system, so its inverse brings the point
				// back. A singular matrix makes invert throw, and that is not caught here.
				final org.jogamp.java3d.Transform3D inverse = new org.jogamp.java3d.Transform3D(from.getMatrix());
				inverse.invert();
				inverse.transform(p);
			}
			return new geometry.Vec3(p);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
