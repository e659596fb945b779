package unnamed;

/** A block the rule parser is in: its kind and the line it opened on. */
public class Frame {

	private final TokenKind kind;
	private final int line;

	/**
	 * The kind and the opening line are fixed once the frame is made.
	 */
	public Frame(TokenKind kind, int line) {
		this.kind = kind;
		this.line = line;
	}

	public TokenKind getKind() {
		return kind;
	}

	public int getLine() {
		return line;
	}
}
