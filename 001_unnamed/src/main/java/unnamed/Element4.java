package unnamed;

/**
 * An element of an edited list (a named point of the list table): its name, the key the
 * lists look it up by, and its state. A read-only element takes only its state from an edited copy.
 */
public class Element4 {

	private String name = "";
	private State state = State.ENABLED;

	public String getName() {
		return name;
	}

	/** The key the record lists file the element under: its name. */
	public String i() {
		return name;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public boolean isEditable() {
		return state != State.READ_ONLY;
	}

	/** Takes the name and state of an edited copy. */
	public void copyFrom(Element4 other) {
		this.name = other.name;
		this.state = other.state;
	}
}
