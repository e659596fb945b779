package unnamed;

import java.util.stream.Stream;

/**
 * Something whose details are shown beside the item list: a title and the values it holds by key.
 */
public interface ItemDetail {

	/** The title the details are shown under. */
	String getTitle();

	/** The keys of the values shown (none by default). */
	default Stream<Attribute> streamKeys() {
		return Stream.empty();
	}

	/** The value under the key: the title for {@link Attribute#NAME}, none (null) for a key not held. */
	default Object getValue(Attribute attr) {
		return attr == Attribute.NAME ? getTitle() : null;
	}
}
