package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The vectors kept in an entry's sidecar (see {@link EntryCloser#getSidecarPath()}): the loaded vector
 * and the three points A, B and C, each written {@code x,y,z} under {@code loadedVec}, {@code pointA},
 * {@code pointB} and {@code pointC}. One not given (or no sidecar) is the origin. The context is not
 * needed to read them (callers pass none).
 */
public class EntryMetadata {
	private final Properties properties = new Properties();

	/**
	 * The context is not read. The sidecar path comes from the entry path alone.
	 */
	public EntryMetadata(Path path, Context context) {
		Path sidecar = new EntryCloser(path).getSidecarPath();
		// Without a sidecar file the properties stay empty, and every getter gives the origin.
		if (Files.isRegularFile(sidecar)) {
			try (Reader in = Files.newBufferedReader(sidecar)) {
				properties.load(in);
			} catch (IOException e) {
				// A failed read is only logged. The object is still made, and values that are
				// missing read as zeros.
				Log.log.debug(Log.describe(e));
			}
		}
	}

	public Vector3d getLoadedVec() {
		// Each call builds a new vector, so a caller may change it freely.
		return new Vector3d(read("loadedVec"));
	}

	public Point3d getPointA() {
		return new Point3d(read("pointA"));
	}

	public Point3d getPointB() {
		return new Point3d(read("pointB"));
	}

	public Point3d getPointC() {
		return new Point3d(read("pointC"));
	}

	/** The three numbers of the key ({@code x,y,z}); zeros when the key is missing or not three numbers. */
	private double[] read(String key) {
		String value = properties.getProperty(key);
		if (value != null) {
			String[] parts = value.split(",");
			// "1, 2, 3" parses, since each part is trimmed. "1,2" and "1,2,3,4" give zeros. "1,2,"
			// also gives zeros, because split drops the trailing empty part.
			if (parts.length == 3) {
				try {
					return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
							Double.parseDouble(parts[2].trim()) };
				} catch (NumberFormatException e) {
					Log.log.debug(Log.describe(e));
				}
			}
		}
		// A new double[3] is all zeros, which is the origin.
		return new double[3];
	}
}
