package unnamed;

import java.util.Properties;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.File;
import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads key/value files and the values written in them.
 */
public class FileUtils3 {

	/**
	 * Reads a file of {@code key=value} lines (or {@code key: value}) in their order; blank lines and
	 * lines starting with '#' or '!' are skipped.
	 */
	public static Map<String, String> readMap(String file) throws FileNotFoundException {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		} catch (NoSuchFileException e) {
			throw new FileNotFoundException(file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Map<String, String> map = new LinkedHashMap<>();
		for (String line : lines) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#") || text.startsWith("!")) {
				continue;
			}
			int eq = text.indexOf('=');
			int colon = text.indexOf(':');
			// The earlier of '=' and ':' splits the line, so "time: 12:30" gives time -> "12:30"
			// and "a=b:c" gives a -> "b:c".
			int cut = eq < 0 ? colon : colon < 0 ? eq : Math.min(eq, colon);
			if (cut < 0) {
				// A line with neither sign is a key with an empty value.
				map.put(text, "");
			} else {
				// A repeated key takes the later value but keeps its first place in the order.
				map.put(text.substring(0, cut).trim(), text.substring(cut + 1).trim());
			}
		}
		return map;
	}

	/**
	 * Reads a colour written as {@code #RRGGBB} (or {@code 0xRRGGBB}) or as {@code r,g,b[,a]}.
	 */
	public static Color parseColor(String text) {
		String value = text.trim();
		if (value.indexOf(',') >= 0) {
			// Fewer than three parts throws ArrayIndexOutOfBoundsException; a part outside 0..255
			// makes Color throw. Alpha defaults to 255, opaque.
			String[] parts = value.split(",");
			int r = Integer.parseInt(parts[0].trim());
			int g = Integer.parseInt(parts[1].trim());
			int b = Integer.parseInt(parts[2].trim());
			int a = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
			return new Color(r, g, b, a);
		}
		// Color.decode also reads a plain decimal, so "255" gives blue.
		return Color.decode(value);
	}

	/**
	 * A tokenizer for the records of a scene text file: every run of non-blank characters (numbers
	 * too) is one word, to be parsed by the reader; line ends are reported.
	 */
	public static StreamTokenizer createTokenizer(Reader reader) {
		StreamTokenizer tokens = new StreamTokenizer(reader);
		tokens.resetSyntax();
		// resetSyntax drops number parsing, so "1.5" comes back as a word; characters 0-32 (space
		// and control characters) separate words.
		tokens.wordChars(33, 255);
		tokens.whitespaceChars(0, 32);
		tokens.eolIsSignificant(true);
		return tokens;
	}

	/**
	 * Reads {@code key=value} lines from the stream into the map, over the values held (nothing
	 * when there is no stream); {@code name} names the stream in the log.
	 */
	public static void loadStreamInto(InputStream in, PropertyMap map, String name) throws IOException {
		if (in == null) {
			Log.log.debug("no settings stream " + name);
			return;
		}
		Properties values = new Properties();
		// The reader is UTF-8 so Properties does not apply its ISO-8859-1 default for byte
		// streams.
		values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String key : values.stringPropertyNames()) {
			map.put(key, values.getProperty(key));
		}
	}

	/** Reads the file's {@code key=value} lines into the map and gives the file's text (null when it cannot be read). */
	public static String readFileInto(File file, PropertyMap map) {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			loadStreamInto(in, map, file.getName());
			// The file is read a second time for its text; a failure on either read answers null.
			return Files.readString(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.log.warn(Log.stackTrace(e));
			return null;
		}
	}

	/** The number written in the text (blank: 0). */
	public static Float parseFloatValue(String text) {
		String value = text == null ? "" : text.trim();
		// Any other text that is not a number throws NumberFormatException.
		return value.isEmpty() ? 0f : Float.valueOf(value);
	}

	/** The whole number written in the text, or the fallback when it is none. */
	public static Integer parseIntOr(String text, Integer fallback) {
		try {
			return Integer.valueOf(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return fallback;
		}
	}

	/** The number the text holds; the fallback when there is none or it is no number. */
	public static double parseDouble(String text, double fallback) {
		return NumberParser.parse(text, fallback);
	}
}
