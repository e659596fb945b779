package unnamed;

/**
 * The library of the editor's workspace: the index of the catalog entries it holds, which the path
 * picker brings up to date when it writes the catalog. The program has one library.
 */
public class Library {

	/**
	 * Created when the class loads. Every getDefault caller shares this instance and its index.
	 */
	private static final Library DEFAULT = new Library();

	private final LibraryIndex index = new LibraryIndex();

	/** The program's library. */
	public static Library getDefault() {
		return DEFAULT;
	}

	public LibraryIndex getIndex() {
		return index;
	}
}
