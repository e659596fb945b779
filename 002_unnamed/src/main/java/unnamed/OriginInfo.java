package unnamed;

/** Where a record of the entry table comes from: the kind of folder its file stands in (subscriptions, autoload...). */
public class OriginInfo {
	/**
	 * Set once with no setter, so a record's origin kind never changes after construction.
	 */
	private final ItemKind kind;

	public OriginInfo(ItemKind kind) {
		this.kind = kind;
	}

	public ItemKind getKind() {
		return kind;
	}
}
