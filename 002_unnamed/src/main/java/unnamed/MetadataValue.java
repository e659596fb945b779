package unnamed;

/**
 * A metadata entry kept as text together with the kind of value it names (a link, a path...).
 */
public class MetadataValue {

	private final String text;
	/**
	 * Kept with the text but left out of toString, which gives the text alone.
	 */
	private final Class<?> type;

	public MetadataValue(String text, Class<?> type) {
		this.text = text;
		this.type = type;
	}

	@Override
	public String toString() {
		return text;
	}
}
