package unnamed;

/** How the value of a criterion is compared: as a number or as text. */
public enum ValueType {
	/**
	 * As a number 10 is greater than 9; as text it sorts before 9.
	 */
	V_DECIMAL,
	V_STRING
}
