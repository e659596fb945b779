package unnamed;

/**
 * The kinds of statement a {@link ConnectionManager} keeps per database: a plain statement for
 * queries built on the fly, and the prepared update of a stored entry.
 */
enum StatementKind implements TextRepresentable {
	/**
	 * SIMPLE runs the statements that SqlExecutor builds on the fly.
	 */
	SIMPLE, UPDATE_DE
}
