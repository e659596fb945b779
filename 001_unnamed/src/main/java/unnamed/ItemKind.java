package unnamed;

/**
 * Origin of a document entry: none, a subscription, a file loaded at start, a validation run;
 * MODIFY marks a change of an entry in list events.
 */
public enum ItemKind {
	NULL,
	Subscriptions,
	AutoloadFiles,
	ValidationProcess,
	MODIFY;

	public int getCode() {
		return ordinal();
	}
}
