package unnamed;

import java.io.StreamTokenizer;
import java.util.List;

/**
 * The blocks of the rule language: a condition, a loop, an instantiation (each a word that opens a block
 * closed by {@code end}), a parenthesis (a function's arguments) and an array (a list of values). A one
 * character keyword is known by its token type, a word by its name.
 */
public enum TokenKind {
	CONDITION("if", "end", List.of("else")),
	LOOP("loop", "end", List.of()),
	INSTANTIATE("new", "end", List.of()),
	PARENTHESIS("(", ")", List.of()),
	ARRAY("[", "]", List.of()),
	/**
	 * UNDEFINED has an empty name, so its token type and end type are NO_TYPE and it matches no
	 * token.
	 */
	UNDEFINED("", "", List.of());

	/** The token type of a word: no single character closes a word block. */
	private static final int NO_TYPE = Integer.MIN_VALUE;

	private final String name;
	private final String endName;
	private final List<String> innerNames;

	TokenKind(String name, String endName, List<String> innerNames) {
		this.name = name;
		this.endName = endName;
		this.innerNames = innerNames;
	}

	/** The keyword that opens the block. */
	public String getName() {
		return name;
	}

	/** The character of a one character keyword as the tokenizer reports it; a word keyword has none. */
	public int getTokenType() {
		// A one character keyword is its character, for example '(' is 40. An empty name gives
		// NO_TYPE, and anything longer is a word token.
		return name.length() == 1 ? name.charAt(0) : (name.isEmpty() ? NO_TYPE : StreamTokenizer.TT_WORD);
	}

	/** The word that closes the block. */
	public String getEndName() {
		return endName;
	}

	/** The character that closes a block opened by a character. */
	public int getEndType() {
		// Word blocks close with the word end, so their end type is NO_TYPE and they must be
		// matched by name.
		return endName.length() == 1 ? endName.charAt(0) : NO_TYPE;
	}

	/** The words that, inside the block, go on with a new branch of it (the condition's {@code else}). */
	public List<String> getInnerNames() {
		// The lists come from List.of, so callers cannot change them.
		return innerNames;
	}

	/** A block that only holds values (parenthesis, array), not statements. */
	public boolean isContent() {
		return this == PARENTHESIS || this == ARRAY;
	}
}
