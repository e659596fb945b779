package unnamed;

/**
 * A comparison of a condition: the left value, the operator, the right value, negated or not. The values
 * may be functions that read the item the condition is tested on; {@link #resolve} reads them.
 */
public class Comparison {

	public Value left;
	public Value right;
	public OperatorKind operator;
	private final boolean negate;

	public Comparison(OperatorKind operator, boolean negate) {
		this.operator = operator;
		this.negate = negate;
	}

	/** The comparison with both values read on the item; null when a value is missing. */
	public static Comparison resolve(Comparison comparison, Accessor accessor) {
		// An incomplete comparison resolves to null rather than to one with a missing value.
		if (comparison == null || !comparison.isComplete()) {
			return null;
		}
		// A new comparison is built, so the parsed one keeps its unevaluated values and can be
		// resolved again for another item.
		Comparison resolved = new Comparison(comparison.operator, comparison.negate);
		resolved.left = RuleParser.evaluate(comparison.left, accessor);
		resolved.right = RuleParser.evaluate(comparison.right, accessor);
		return resolved;
	}

	/** Both values are there. */
	public boolean isComplete() {
		return left != null && right != null;
	}

	/** Swaps the values ({@code a in b} is tested as {@code b contains a}). */
	public void swap() {
		Value value = left;
		left = right;
		right = value;
	}

	public String describeLeft() {
		return String.valueOf(left);
	}

	public String describeRight() {
		return String.valueOf(right);
	}

	/** Logs what the comparison gave at the line of the rule. */
	public void logResult(boolean result, int line) {
		Log.log.info(this + " = " + result + " (" + line + ")");
	}

	@Override
	public String toString() {
		// A null operator prints as nothing, and negate puts " not " between the left value and
		// the operator.
		return describeLeft() + (negate ? " not " : " ") + (operator == null ? "" : operator.getName()) + " " + describeRight();
	}
}
