package unnamed;

/**
 * The document loader job: it reads a document file into a tree of nodes and sorts the entries
 * that others depend on by their offset (see {@link OffsetComparator}). Only the type is here: the
 * members its other callers use (PageLoader: the constructor, {@code setTransform}, {@code load},
 * {@code getResult}, {@code strings()}; PipingDataReader: {@code flags()}) come with those files,
 * which are still out of the build.
 */
public class Job2 {

	/** (Part 14, PipingDataReader) The shared marker array its readers check; null while none is set. */
	private static String[] flags;

	public static String[] flags() {
		return flags;
	}
}
