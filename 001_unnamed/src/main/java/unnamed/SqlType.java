package unnamed;

/**
 * The SQL type a query value is bound as.
 */
public enum SqlType {
	/**
	 * INT binds with setInt; every other type binds as text.
	 */
	STRING, INT
}
