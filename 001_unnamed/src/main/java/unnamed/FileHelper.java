/*
 * Writes a list of lines into a file, copies one file to another and creates directory trees,
 * logging each outcome through LogHelper. Every log text, file-name suffix and separator comes
 * from the messages table. parse fills that table once, when the class loads, by unmasking two
 * packed sections of characters.
 */
package unnamed;

import annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FileHelper {
	private static int[] intBuffer;
	private static final String[] messages = parse();

	private FileHelper() {
	}

	public static boolean writeLines(Path path, List<String> lines) {
		// The target file is the given path with a fixed suffix appended. The header, line
		// separator and trailer written below also come from the table.
		File file = new File(path + messages[5]);
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(messages[3]);
			writer.write(String.join(messages[0], lines));
			writer.write(messages[7]);
			LogHelper.logger.info(MessageFormat.format(messages[8], file));
		} catch (IOException e) {
			LogHelper.logger.error(MessageFormat.format(messages[9], file));
			LogHelper.logger.error(LogHelper.stackTrace(e));
			LogHelper.logger.info(MessageFormat.format(messages[4], file));
			return false;
		} catch (Throwable e) {
			LogHelper.logger.info(MessageFormat.format(messages[4], file));
			throw e;
		}
		LogHelper.logger.info(MessageFormat.format(messages[6], file));
		return true;
	}

	public static boolean copyFile(Path source, Path destination) {
		File file1 = source.toFile();
		File file2 = destination.toFile();
		try (
				FileInputStream fis = new FileInputStream(file1);
				FileOutputStream fos = new FileOutputStream(file2)) {
			// Returns true only when the number of bytes copied equals the source file's length.
			return IOUtils.copy(fis, fos) == file1.length();
		} catch (IOException e) {
			LogHelper.logger.error(MessageFormat.format(messages[1], source, destination));
			LogHelper.logger.error(LogHelper.stackTrace(e));
		}
		return false;
	}

	public static Path ensureDirectory(@NonNull Path path) {
		File dir = path.toFile();
		// mkdirs also returns false when the directory already exists, so this is logged at info
		// level and the path is still returned.
		if (!dir.mkdirs()) {
			LogHelper.logger.info(MessageFormat.format(messages[2], dir));
		}
		return dir.toPath();
	}

	private static String[] parse() {
		String[] parsed = new String[10];
		setIntBuffer(null);
		// The second section fills the slots after those the first one used, and together they
		// must fit the ten slots.
		int count = parseSection("", 5, 43, parsed, 0);
		parseSection("", '#', 37, parsed, count);
		return parsed;
	}

	// Every entry after the first is preceded by its length stored as a char.
	private static int parseSection(String data, int firstLength, int key, String[] target, int count) {
		int length = data.length();
		int entryLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + entryLength).toCharArray();
			int i = 0;
			do {
				// Each char is XORed with key ^ mask(i). For key 43 at index 9, mask gives 6, so
				// the char is XORed with 45.
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();
			pos += entryLength;
			if (pos >= length) {
				return count;
			}
			entryLength = data.charAt(pos);
		}
	}

	private static int mask(int index) {
		// The mask values repeat every seven characters.
		switch (index % 7) {
			case 0:
				return 29;
			case 1:
				return 16;
			case 2:
				return 6;
			case 3:
				return 54;
			case 4:
				return 63;
			case 5:
				return 30;
			default:
				return 5;
		}
	}

	/**
	 * parse resets this to null while the class loads.
	 */
	public static void setIntBuffer(int[] intBuffer) {
		FileHelper.intBuffer = intBuffer;
	}

	public static int[] getIntBuffer() {
		return intBuffer;
	}
}
