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
		// The code is the ordinal, so reordering or inserting constants changes what stored row
		// kinds mean.
		return ordinal();
	}

	/** The origin whose code the row's kind holds; NULL for no row or a code no origin has. */
	public static ItemKind of(DetailedRow row) {
		// -1 matches no ordinal, so a null row falls through to NULL.
		int code = row == null ? -1 : row.getKind();
		for (ItemKind kind : values()) {
			if (kind.getCode() == code) {
				return kind;
			}
		}
		return NULL;
	}
}
