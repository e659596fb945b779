package unnamed;

/**
 * An element of an edited list (a named point of the list table): its name, the key the
 * lists look it up by, and the state its row is offered in. An element that is not enabled
 * takes only its state from an edited copy.
 */
public class Element4 {

	/**
	 * Starts with an empty name and enabled, so a new element is editable and counts as
	 * user-defined.
	 */
	private String name = "";
	private Visibility state = Visibility.ENABLED;

	public String getName() {
		return name;
	}

	/** The key the record lists file the element under: its name. */
	public String i() {
		// The same as getName, so renaming an element changes its key.
		return name;
	}

	public Visibility getState() {
		return state;
	}

	public void setState(Visibility state) {
		this.state = state;
	}

	/** Only an enabled row is edited (or removed) in the list. */
	public boolean isEditable() {
		return state == Visibility.ENABLED;
	}

	/** Takes the name and state of an edited copy. */
	public void copyFrom(Element4 other) {
		this.name = other.name;
		this.state = other.state;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** An element the user may edit was added by the user; the others came with the list. */
	public ElementType getType() {
		// The type follows the state: disabling an element makes it count as predefined.
		return isEditable() ? ElementType.USER_DEFINED : ElementType.PREDEFINED;
	}

	/** The entry the list takes for this element: a copy of it. */
	public Element4 createEntry() {
		// A separate object, so edits to the entry reach this element only when copied back.
		Element4 entry = new Element4();
		entry.copyFrom(this);
		return entry;
	}
}
