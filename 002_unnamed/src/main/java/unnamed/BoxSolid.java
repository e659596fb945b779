package unnamed;

/** The box body of a shape (a box feature): a box body named after the shape it belongs to. */
public class BoxSolid extends BoxBody {

	/** The body of the shape, in the document; the source is the shape whose changes it follows (the owner). */
	public BoxSolid(AbstractShape owner, EventBus bus, Document2 document, AbstractShape source) {
		super(bus, document);
		// A null owner gives a null name.
		setName(owner != null ? owner.getTypeName() : null);
	}
}
