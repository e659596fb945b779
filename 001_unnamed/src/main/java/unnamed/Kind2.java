package unnamed;

/**
 * The kind of an item of the scene: shapes are made for a kind, imported entries are grouped by it and
 * the frames of imported models carry one.
 */
public enum Kind2 {
	POINT,
	LINE,
	ARC,
	SHAPE,
	MODEL;

	/** The kind named so (any case); a shape's own kind (its type name) is {@link #SHAPE}. */
	public static Kind2 of(String name) {
		for (Kind2 kind : values()) {
			// Case is ignored: "line" and "Line" both give LINE.
			if (kind.name().equalsIgnoreCase(name)) {
				return kind;
			}
		}
		// Any other name, null too, gives SHAPE.
		return SHAPE;
	}

	/** What a highlight of an item of this kind stands for. */
	public ActionEvent2 getAction() {
		return new ActionEvent2(this);
	}
}
