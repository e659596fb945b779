package unnamed;

/** The comparison a criterion makes between a property and its value. */
public enum ComparisonOperator {
	/**
	 * Each constant names one test a criterion makes. The declaration order fixes ordinal() and
	 * the order of values().
	 */
	O_LESS_OR_EQUAL,
	O_HIGHER_OR_EQUAL,
	O_CONTAINS_CASE_SENSITIVE,
	O_STARTS_WITH
}
