package unnamed;

/**
 * A setting the textures of a tiled solid are drawn with (one of the snippets the program's
 * preferences hold): its name and value.
 */
public class SnippetAttribute {

	/**
	 * Both are stored as given, null included.
	 */
	private final String name;
	private final String value;

	public SnippetAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
