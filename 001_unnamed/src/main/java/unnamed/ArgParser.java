package unnamed;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * The options of the command line of the scan tools: each is given as {@code -<name> <value>},
 * its name written in lower case with hyphens ({@code -folder-input-path C:\scans}).
 */
public enum ArgParser {
	/** The folder the scans are read from. */
	FOLDER_INPUT_PATH,
	/** The folder the results are written to. */
	FOLDER_OUTPUT_PATH;

	/** The option as it is written on the command line. */
	private String option() {
		// FOLDER_INPUT_PATH becomes -folder-input-path; Locale.ROOT keeps the lower-casing
		// independent of the default locale.
		return "-" + name().toLowerCase(Locale.ROOT).replace('_', '-');
	}

	/**
	 * The options found in the arguments with their values; an option without a value and an
	 * argument that is no option are logged and left out.
	 */
	public static Map<ArgParser, String> parse(String[] args) {
		Map<ArgParser, String> options = new EnumMap<>(ArgParser.class);
		// Null arguments give an empty map.
		if (args == null)
			return options;
		for (int i = 0; i < args.length; i++) {
			ArgParser option = forOption(args[i]);
			// An unknown argument is skipped alone, so the next one is tried as an option; a known
			// option given last has no value.
			if (option == null || i + 1 >= args.length) {
				Log.log.warn("argument ignored: " + args[i]);
				continue;
			}
			// A repeated option keeps its last value.
			options.put(option, args[++i]);
		}
		return options;
	}

	private static ArgParser forOption(String argument) {
		for (ArgParser option : values())
			if (option.option().equalsIgnoreCase(argument))
				return option;
		return null;
	}
}
