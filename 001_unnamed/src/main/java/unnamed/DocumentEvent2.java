package unnamed;

/**
 * A change of a document that its listeners hear of: the kind of change, the document, the
 * graphic of it that changed (if one did) and whether the change is still going on (a drag
 * that has not ended).
 */
public class DocumentEvent2 {

	private final ChangeType type;
	private final Object document;
	private final Graphic graphic;
	private final boolean adjusting;

	public DocumentEvent2(ChangeType type, Object document, Graphic graphic, boolean adjusting) {
		this.type = type;
		this.document = document;
		this.graphic = graphic;
		this.adjusting = adjusting;
	}

	public ChangeType getType() {
		return type;
	}

	/**
	 * Gives the same value as getType.
	 */
	public ChangeType getEventType() {
		return type;
	}

	public Object getDocument() {
		return document;
	}

	public Graphic getGraphic() {
		return graphic;
	}

	public boolean isAdjusting() {
		return adjusting;
	}

	/** The node the event is about: its document where that is a node; null otherwise. */
	public Node4 getSource() {
		// Null when the document is null or is not a Node4.
		return document instanceof Node4 node ? node : null;
	}
}
