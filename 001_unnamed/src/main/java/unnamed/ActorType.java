package unnamed;

/** The kind of an item of the scene (a node or a document of the scene tree), shown in the type column of item tables. */
public final class ActorType {
	private final Class<?> kind;

	ActorType(Class<?> kind) {
		this.kind = kind;
	}

	/** The name the kind is shown under: the simple name of the item's class. */
	public String getLabel() {
		// The simple name; an anonymous class gives an empty string.
		return kind.getSimpleName();
	}
}
