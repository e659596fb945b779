package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Parses numbers from text, with a fallback value for text that is no number.
 */
public class NumberParser {

    private NumberParser() {
    }

    /**
     * @return the number in the text, or the default where the text is missing or no number
     */
    public static Double parse(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // Double.parseDouble also takes "NaN", "Infinity", "1e3" and a trailing "f" or "d".
            // With an int literal as the default, the int overload is chosen instead.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the whole number in the text, or the default where the text is missing or no whole number
     */
    public static int parse(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // "1.5" and values beyond the int range give the default; "+7" is accepted.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @throws NumberFormatException where the text is no number
     */
    public static double parseDouble(String text) {
        // Null text throws NullPointerException from trim, not NumberFormatException.
        return Double.parseDouble(text.trim());
    }

    /**
     * @return the whole number in the text, or the default where the text is missing or no whole number
     */
    public static Integer parseOr(String text, Integer defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return the number in the text, 0 where the text is missing or no number
     */
    public static Float parseFloatValue(String text) {
        if (text == null) {
            return 0.0f;
        }
        try {
            return Float.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    /** Reads the {@code key=value} lines of the stream, in the named character set, into the map. */
    public static void load(InputStream stream, PropertyMap map, String charsetName) throws IOException {
        // The whole stream is read into memory and left open for the caller to close. An unknown
        // charset name throws an unchecked charset exception.
        map.load(new String(stream.readAllBytes(), Charset.forName(charsetName)));
    }

    /**
     * Reads the {@code key=value} lines of the file into the map.
     * @return the text of the file
     * @throws UncheckedIOException where the file cannot be read
     */
    public static String read(File file, PropertyMap map) {
        try {
            // Bytes that are not valid UTF-8 fail as an IOException and end as
            // UncheckedIOException.
            String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
            map.load(text);
            return text;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The number in the text, which must lie from {@code min} to {@code max} (the patch dialogs'
     * fields).
     *
     * @throws NumberFormatException where the text is missing or no number
     * @throws IllegalArgumentException where the number lies outside the range
     */
    public static Double parse(String text, double min, double max) {
        if (text == null) {
            throw new NumberFormatException("no number");
        }
        double value = Double.parseDouble(text.trim());
        // Both bounds are inclusive: with 0 and 1, both 0 and 1 are accepted.
        if (value < min || value > max) {
            throw new IllegalArgumentException(value + " not in [" + min + ", " + max + "]");
        }
        return value;
    }

    /** Whether the text is a number (whole or with a fraction). */
    public static boolean isNumber(String text) {
        if (text == null) {
            return false;
        }
        try {
            // This accepts the same forms as parse, such as " 2 ", "1e3" and "NaN".
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * @return the number in the text as a whole number (a fraction is cut off)
     * @throws NumberFormatException where the text is no number
     */
    public static int parseInteger(String text) {
        // The cast cuts toward zero and clamps: "2.9" gives 2, "-2.9" gives -2, "1e10" gives
        // Integer.MAX_VALUE, and "NaN" gives 0.
        return (int) parseDouble(text);
    }

    /**
     * @return the value's truth: a Boolean as it is, the text "true" or "false" in any case, else null
     */
    public static Boolean parseBoolean(Object value) {
        if (value instanceof Boolean b) {
            return b;
        }
        if (value == null) {
            return null;
        }
        // Any object counts through its text. "yes" and "1" give null, not false.
        String text = value.toString().trim();
        if (text.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (text.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        return null;
    }

	/**
	 * A tokenizer of rule text: words of letters, digits and {@code _ . - * ?}, quoted
	 * texts, {@code #} comments, line ends reported; every other character is a token of its own.
	 */
	public static ReaderStreamTokenizer createTokenizer(java.io.Reader reader) {
		ReaderStreamTokenizer tokenizer = new ReaderStreamTokenizer(reader);
		// The syntax is cleared first, so digits are plain word characters: "3.5" comes back as a
		// word, never as a parsed number.
		tokenizer.resetSyntax();
		tokenizer.wordChars('a', 'z');
		tokenizer.wordChars('A', 'Z');
		tokenizer.wordChars('0', '9');
		tokenizer.wordChars(128, 0xFFFF);
		for (char c : "_.-*?".toCharArray()) {
			tokenizer.wordChars(c, c);
		}
		// Every character up to the space, control characters included, separates tokens.
		tokenizer.whitespaceChars(0, ' ');
		tokenizer.quoteChar('"');
		tokenizer.commentChar('#');
		tokenizer.eolIsSignificant(true);
		return tokenizer;
	}

	/** The words and texts up to the end of the line; the line end is left to read. */
	public static java.util.List<String> readWords(java.io.StreamTokenizer tokenizer) throws IOException {
		java.util.List<String> words = new java.util.ArrayList<>();
		while (tokenizer.nextToken() != java.io.StreamTokenizer.TT_EOL && tokenizer.ttype != java.io.StreamTokenizer.TT_EOF) {
			// A single-character token has no sval and is added as that character. A quoted text
			// is added without its quotes.
			words.add(tokenizer.sval != null ? tokenizer.sval : Character.toString((char) tokenizer.ttype));
		}
		// The line end or end of input is pushed back. The caller must read it before calling
		// again, or the next call returns an empty list.
		tokenizer.pushBack();
		return words;
	}

	/**
	 * Writes a list to its index file (folders made as needed): the format's version on the first
	 * line, then one line per item. Tells whether the file was written.
	 */
	public static boolean writeIndex(java.nio.file.Path path, IndexedList list) throws IOException {
		// The absolute form gives a bare file name the working folder as parent.
		java.nio.file.Path parent = path.toAbsolutePath().getParent();
		if (parent != null) {
			Files.createDirectories(parent);
		}
		java.util.List<String> lines = new java.util.ArrayList<>();
		lines.add(Integer.toString(list.getVersion()));
		for (Object item : list.getItems()) {
			// A null item is written as the text "null".
			lines.add(String.valueOf(item));
		}
		// An existing file is truncated and overwritten. A failure throws rather than returning
		// false, so the result is always true.
		Files.write(path, lines, StandardCharsets.UTF_8);
		return true;
	}

	/**
	 * The number in the text.
	 *
	 * @throws java.text.ParseException where the text is missing or no number
	 */
	public static Number parse(String text) throws java.text.ParseException {
		if (text == null) {
			throw new java.text.ParseException("no number", 0);
		}
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			// The error offset is always 0, and a parsed value is always a Double.
			throw new java.text.ParseException(text, 0);
		}
	}
}
