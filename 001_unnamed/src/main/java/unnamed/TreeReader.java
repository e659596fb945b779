package unnamed;

/** Reads the element tree of a request's input file (a plant text file) with a {@link PipingDataReader}. */
public class TreeReader {
	private final ImportRequest request;

	public TreeReader(ImportRequest request) {
		this.request = request;
	}

	/** The reader after reading the request's input file; its tree is null where nothing was read (a failure is logged). */
	public BaseDataReader read() {
		BaseDataReader reader = new PipingDataReader(null);
		// A failure is logged and not rethrown, so the caller learns of it only from the reader it
		// gets back.
		try {
			reader.loadFileChecked(request.getInputFile());
		} catch (Exception e) {
			Log.log.error(request.getInputFile() + ": " + e.getMessage());
		}
		return reader;
	}
}
