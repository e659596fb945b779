package unnamed;

/**
 * An element of the scene tree that filters and actions can be bound to: it tells whether it is
 * enabled, which elements it accepts, and builds its mesh.
 */
public interface Bindable {

	/** Whether this filter accepts every element; a plain element accepts none. */
	default boolean accepts() {
		return false;
	}

	default boolean accepts(Bindable elem) {
		// The element is ignored: a filter that accepts every element accepts this one too.
		return accepts();
	}

	default boolean isEnabled() {
		return true;
	}

	/** The mesh of this element; an element without geometry gives an empty mesh. */
	default Mesh build(boolean createProperties) {
		// A new empty mesh on each call.
		return new Mesh();
	}
}
