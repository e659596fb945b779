package unnamed;

/** An error in a rule file, at its line. */
public class ParseError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int line;

	public ParseError(String message, int line) {
		super(message + " (" + line + ")");
		this.line = line;
	}

	public int getLine() {
		return line;
	}
}
