package unnamed;

/** The round body of a shape (a round feature): a body along an axis, named after the shape it belongs to. */
public class ConeSolid extends Body {

	/** The body of the shape, in the document; the source is the shape whose changes it follows (the owner). */
	public ConeSolid(AbstractShape owner, EventBus bus, Document2 document, AbstractShape source) {
		super(bus, document);
		// With no owner, the body is named null.
		setName(owner != null ? owner.getTypeName() : null);
	}
}
