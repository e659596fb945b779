package unnamed;

import java.util.function.Predicate;

/**
 * A condition of the rule tree: its kind (the opening {@code if}, {@code else}, or a term joined with
 * {@code and}/{@code or}) and the test an item must pass. Until a comparison sets it, every item passes.
 */
public class ConditionNode extends TypedEvent {

	public final ResultKind kind;
	/**
	 * The default passes everything, so a node whose comparison never sets a predicate accepts
	 * every item.
	 */
	private Predicate<Accessor> predicate = accessor -> true;

	public ConditionNode(Event2 parent, Function function, ResultKind kind) {
		super(parent, function);
		this.kind = kind;
	}

	public Predicate<Accessor> getPredicate() {
		return predicate;
	}

	public void setPredicate(Predicate<Accessor> predicate) {
		this.predicate = predicate;
	}

	@Override
	public String toString() {
		// Shows only the kind, or "null" where the kind is null.
		return String.valueOf(kind);
	}
}
