package unnamed;

import java.nio.file.Path;

/** The settings of a point-cloud load (PointCloudLoader): where it writes, the point spacing, the point layout. */
public class LoadConfig {

	/** The folder the loaded index is written to. */
	public Path outputDir;

	/** The spacing of the points. */
	public float scale;

	/** The layout of a point in the buffers. */
	public BufferInfo bufferInfo = new BufferInfo(BufferInfo.DEFAULT_POINT_SIZE);
}
