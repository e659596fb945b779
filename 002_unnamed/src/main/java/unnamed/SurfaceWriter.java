package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the head of the index file of a point-cloud load (PointCloudLoader; 001's twin is OctreeWriter):
 * its bounds, the points a cell of the head takes, the layout of its cells, the load's settings and the
 * named values kept with it, one "name=value" line each.
 */
public final class SurfaceWriter {

	private SurfaceWriter() {
	}

	/** Writes the head and closes the stream. */
	public static void write(BoundingBox bounds, OutputStream out, int pageSize, OutputFormat format, LoadConfig config,
			Graph values) throws IOException {
		// Try-with-resources closes the caller's stream too, even when an error is thrown. UTF-8
		// is fixed so the head does not depend on the platform's default charset.
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			// Each point is three space-separated numbers after the '=', for example "min=0.0 -1.5
			// 2.0".
			writer.println("min=" + bounds.getMin().x + " " + bounds.getMin().y + " " + bounds.getMin().z);
			writer.println("max=" + bounds.getMax().x + " " + bounds.getMax().y + " " + bounds.getMax().z);
			writer.println("pageSize=" + pageSize);
			writer.println("layout=" + format.name());
			writer.println("fanout=" + format.fanout());
			writer.println("depth=" + config.maxDepth);
			writer.println("scale=" + config.scale);
			writer.println("type=" + config.indexType);
			// Named values follow the fixed keys, in the graph's iteration order. A name equal to
			// a fixed key writes a second line with that key.
			for (Map.Entry<String, Object> value : values.entrySet()) {
				writer.println(value.getKey() + "=" + value.getValue());
			}
			// PrintWriter never throws on write. checkError flushes and reports any earlier
			// failure, which is raised here as an IOException.
			if (writer.checkError()) {
				throw new IOException("could not write the index head");
			}
		}
	}
}
