package unnamed;

/** The kinds of special documents a project holds (folders the program manages itself) and of mesh elements hit by a pick. */
public enum ElementKind {
	AutoloadFiles, DacElements, ImportedFiles, RecycleBin, Subscriptions, ValidationProcess,
	VERTEX, EDGE, FACE;

	public int getCode() {
		// Codes are ordinals, so reordering or inserting constants changes every code after the
		// change.
		return ordinal();
	}

	public int code() {
		return getCode();
	}

	/** True when the document or one of its parents is of this kind. */
	public boolean belongsTo(Document2 document) {
		// Walks up the parents until there are none. A null document belongs to no kind.
		for (Document2 d = document; d != null; d = d.getParent()) {
			if (d.getKind() == this) {
				return true;
			}
		}
		return false;
	}

	/** The kind of the nearest document (itself or a parent) that has one, or null. */
	public static ElementKind fromDocument(Document2 document) {
		// The nearest kind wins: a document without one takes its closest parent's.
		for (Document2 d = document; d != null; d = d.getParent()) {
			if (d.getKind() != null) {
				return d.getKind();
			}
		}
		return null;
	}
}
