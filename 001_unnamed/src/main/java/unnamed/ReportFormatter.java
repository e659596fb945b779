/*
 * Turns attribute maps into one semicolon-separated line of text and writes it, and saves settings
 * lists to a file under a chosen directory. writeReport passes through buildReport, collectValues,
 * joinLines and toLine in that order. The keys come from the first map but the values are read
 * from the second, and a missing value is written as an empty field. removeDefaults strips a fixed
 * set of keys from a map in place.
 */
package unnamed;

import annotations.NonNull;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportFormatter {
	/**
	 * Blocks instantiation from outside; every member is static.
	 */
	private ReportFormatter() {
	}

	public static void writeReport(BufferedWriter bufferedWriter, Map<Action2, String> attributes,
			Map<Action2, String> levelAttributes) throws IOException {
		String report = buildReport(attributes, levelAttributes);
		bufferedWriter.write(report);
	}

	public static String buildReport(Map<Action2, String> attributes, Map<Action2, String> levelAttributes) {
		// Keys come from attributes but values from levelAttributes; for example, two keys where
		// only the second maps to v give the values "" and v, which become ";v" plus a newline.
		List<String> values = collectValues(attributes.keySet(), levelAttributes);
		return joinLines(values);
	}

	public static List<String> collectValues(Set<Action2> keys, Map<Action2, String> attributes) {
		int[] flags = CheckRule.flags();
		List<String> values = new ArrayList<>();
		Iterator<Action2> iterator = keys.iterator();
		// Without flags the first key, if there is one, is taken before checking for more.
		boolean takeFirst = flags == null && iterator.hasNext();
		while (takeFirst || iterator.hasNext()) {
			takeFirst = false;
			Action2 key = iterator.next();
			String value = attributes.get(key);
			if (value == null) {
				value = "";
			}
			values.add(value);
		}
		return values;
	}

	public static String joinLines(Collection<String> values) {
		// An empty collection joins to an empty string, so the result is then just a newline.
		String joined = String.join(";", values);
		return toLine(joined);
	}

	public static String toLine(String values) {
		return values + '\n';
	}

	public static boolean saveToFile(Path selectedPath, String fileName, List<? extends Settings5> attributes,
			@NonNull ErrorSink errorSink) {
		Path filePath = selectedPath.resolve(fileName);
		// The file name is resolved against selectedPath; whether the save succeeds and how errors
		// are reported are left to CheckRule.save.
		return CheckRule.save(filePath, attributes, errorSink);
	}

	/**
	 * Removing a key that is not present does nothing on a standard Map, so this works on partly
	 * filled maps.
	 */
	public static void removeDefaults(Map<Action2, String> attributes) {
		attributes.remove(AttributeKind.PATH_NAME);
		attributes.remove(AttributeKind.PATH_TYPE);
		attributes.remove(AttributeKind.PARENT);
		attributes.remove(AttributeKind.LOCALIZE);
		attributes.remove(AttributeKind.SHOWNAME);
		attributes.remove(AttributeKind.FOLLOW_LINK);
		attributes.remove(AttributeKind.REMOVE);
		attributes.remove(Level2.LEVEL);
		attributes.remove(FileName.INFILENAME);
		attributes.remove(Attribute.LOCKED);
	}
}
