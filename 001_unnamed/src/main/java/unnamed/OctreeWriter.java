package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the head of an index tree's file: its bounds, the points a leaf takes, the layout of its
 * nodes, the index settings, and the named values kept with it, one "name=value" line each.
 */
public final class OctreeWriter {

	private OctreeWriter() {
	}

	/** Writes the head and closes the stream. */
	public static void write(BoundingBox bounds, OutputStream out, int leafCapacity, OutputFormat format,
			MemoryLimit settings, IndexMetadata metadata) throws IOException {
		// Closing the writer also closes the given stream.
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			// The three coordinates are separated by single spaces.
			writer.println("min=" + bounds.getMin().x + " " + bounds.getMin().y + " " + bounds.getMin().z);
			writer.println("max=" + bounds.getMax().x + " " + bounds.getMax().y + " " + bounds.getMax().z);
			writer.println("leafCapacity=" + leafCapacity);
			writer.println("layout=" + format.name());
			writer.println("fanout=" + format.fanout());
			writer.println("depth=" + settings.depth);
			writer.println("resolution=" + settings.resolution);
			writer.println("type=" + settings.indexType);
			// The named values follow the fixed lines. A name equal to one of those fixed names is
			// written a second time.
			for (Map.Entry<String, Object> value : metadata.entrySet()) {
				writer.println(value.getKey() + "=" + value.getValue());
			}
			// PrintWriter swallows write errors. checkError flushes and reports them, so it must
			// run before the writer closes.
			if (writer.checkError()) {
				throw new IOException("could not write the index head");
			}
		}
	}
}
