package unnamed;

/**
 * What a highlight in the shape viewer stands for: the kind of item it is shown for ({@link Kind2#getAction()}).
 */
public final class ActionEvent2 {

	private final Kind2 kind;

	/**
	 * The kind is fixed at construction and cannot change.
	 */
	public ActionEvent2(Kind2 kind) {
		this.kind = kind;
	}
}
