package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemReport {
	private static final String[] strings2;

	public static final String strings;

	private static final String separator;

	// Builds the string table from the encoded data chunks.
	static {
		String[] table = new String[100];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = '\t';
		int position = -1;
		int key = 55;
		boolean lastChunk = false;
		while (true) {
			position++;
			table[count++] = decode(data.substring(position, position + partLength), key);
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastChunk) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u000e';
			position = -1;
			key = 123;
			lastChunk = true;
		}
		strings2 = table;
		strings = strings2[50];
		separator = strings2[14];
	}

	/** The file the report goes to; null: the report file beside the project's entry. */
	private static Path target;

	private SystemReport() {
	}

	public static void setTarget(Path file) {
		target = file;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 49;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 23;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public static Path dumpReport(ProfileStore profileStore, Session2 session,
			ProjectFile inp, Level level) {

		Path reportFilePath = FileUtil.EMPTY_PATH;

		try {
			ProjectEntry projectEntry = profileStore.findEntry(session.getName(), inp);
			if (target != null)
				reportFilePath = Log.addFileAppender(target, level);
			else if (projectEntry != null)
				reportFilePath = Log.addFileAppender(projectEntry.getFilePath().resolve(strings2[22]),
						level);

			logReport(profileStore, session, inp);
		} catch (Exception e) {
			Log.log.error(Log.getStackTrace(e));
		}

		return reportFilePath;
	}

	public static void logReport(ProfileStore profileStore, Session2 session,
			ProjectFile inp) {

		logSystemInfo(session);
		logFileInfo(profileStore, session, inp);
		Log.log.info(separator);
		logDetails(inp);
		Log.log.info(separator);
		Log.log.info(strings2[96]);
	}

	public static void logSystemInfo(Session2 session) {

		final String summary = BuildInfo.getSummary();
		final String buildDate = BuildInfo.getBuildDate();
		final String empty = BuildInfo.getEmptyText();

		DateFormat dateFormat = new SimpleDateFormat(strings2[89]);
		Date date = new Date();

		String timeStamp = dateFormat.format(date).replace("", "").replace("", "");

		Log.log.info(strings2[73]);
		Log.log.info(strings2[23] + timeStamp);
		Log.log.info(strings2[60] + summary + strings2[0] + buildDate);
		Log.log.info(strings2[33] + empty);
		Log.log.info(separator);

		// Memory Info
		Log.log.info(strings2[79]);

		long freeSize = BusyState.getTotalSize();
		Log.log.info(strings2[4] + BusyState.formatSize(freeSize) + strings2[53]);

		freeSize = BusyState.getFreeSize();
		Log.log.info(strings2[80] + BusyState.formatSize(freeSize) + strings2[69]);

		String b = strings2[56];

		long freeMemory = Runtime.getRuntime().freeMemory() / 1024 / 1024;
		b += strings2[46] + freeMemory;

		long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		b += strings2[27] + (maxMemory == Long.MAX_VALUE ? strings2[34] : maxMemory);

		long totalMemory = Runtime.getRuntime().totalMemory() / 1024 / 1024;
		b += strings2[18] + totalMemory;

		Log.log.info(b);

		Log.log.info(separator);
		Log.log.info(strings2[48]);
		Log.log.info(strings2[66] + System.getProperty(strings2[78]));
		Log.log.info(strings2[97] + System.getProperty(strings2[29]));
		Log.log.info(strings2[44] + System.getProperty(strings2[40]));
		Log.log.info(strings2[87] + System.getProperty(strings2[61]));
		Log.log.info(strings2[88] + System.getProperty(strings2[54]));
		Log.log.info(strings2[95] + System.getProperty(strings2[25]));
		Log.log.info(strings2[13] + System.getProperty(strings2[57]));
		Log.log.info(strings2[83] + System.getProperty(strings2[2]));
		Log.log.info(strings2[94] + System.getProperty(strings2[43]));
		Log.log.info(strings2[36] + System.getProperty(strings2[62]));
		Log.log.info(strings2[82] + System.getenv(strings2[5]));

		if (session == null)
			Log.log.info(strings2[90]);
		else
			Log.log.info(strings2[68] + session.getName());

		Log.log.info(separator);
		Log.log.info(strings2[1]);
		Log.log.info(strings2[91] + System.getProperty(strings2[16]));
		Log.log.info(strings2[49] + System.getProperty(strings2[93]));
		Log.log.info(strings2[98] + System.getProperty(strings2[6]));
		Log.log.info(strings2[31] + System.getProperty(strings2[75]));
		Log.log.info(strings2[8] + System.getProperty(strings2[17]));
		Log.log.info(strings2[58] + System.getProperty(strings2[38]));
		Log.log.info(strings2[84] + System.getProperty(strings2[59]));
		Log.log.info(strings2[63] + System.getProperty(strings2[55]));
		Log.log.info(strings2[76] + System.getProperty(strings2[45]));
		Log.log.info(strings2[20] + System.getProperty(strings2[7]));

		if (false) {
			final String commandOutput = SystemReport.captureCommandOutput();
			Log.log.info(separator);
			Log.log.info(strings2[86]);
			Log.log.info(strings2[30]);
			Log.log.info(commandOutput);
			Log.log.info(separator);
		}
	}

	private static void logFileInfo(ProfileStore profileStore, Session2 session,
			ProjectFile inp) {

		if (session == null || profileStore == null) {
			Log.log.info(separator);
			Log.log.info(strings2[21]);
			return;
		}

		if (session.isRestricted()) {
			Log.log.info(separator);
			Log.log.info(strings2[41]);
			Log.log.info(strings2[64]);
			Log.log.info(strings2[67]);
		}

		File projFile = FileResolver.resolve(session.getWorkingDirectory(), profileStore.nameFor(inp));

		Log.log.info(separator);
		Log.log.info(strings2[81]);
		Log.log.info(strings2[10] + projFile.getAbsolutePath());

		String fileName = profileStore.isLocked() ? strings2[77] : strings2[24];
		Log.log.info(fileName + profileStore.getBaseName() + strings2[52] + profileStore.getFolderName()
				+ "");

	}

	private static void logDetails(ProjectFile inp) {
		// Details of the given project file
		if (inp == null) {
			Log.log.info(strings2[42]);
		} else {
			Log.log.info(strings2[70] + inp.identifier());
			Log.log.info(strings2[19] + inp.getRevision());
			Log.log.info(strings2[26] + inp.getVisibility());
			Log.log.info(strings2[9] + inp.getComment());
			Log.log.info(strings2[71] + inp.getTitle());
			Log.log.info(strings2[32] + inp.getOwner());
			Log.log.info(strings2[3] + inp.getCreationTime());
			Log.log.info(strings2[35] + inp.getModifiedDate());
			Log.log.info(strings2[92] + inp.getLocation());
			Log.log.info(strings2[11] + inp.getEntryCount());
		}
	}

	/**
	 * Runs an external command that writes its output to a file and collects
	 * selected lines of that file.
	 * 
	 * @return The collected lines, or null if the command or the file could not be used.
	 */
	public static String captureCommandOutput() {

		String commandOutput = "";
		final String outputPath = strings2[37];

		try {
			final ProcessBuilder builder = new ProcessBuilder(strings2[15], strings2[12], strings2[28],
					strings2[39], outputPath);
			System.out.println(strings2[74]);
			builder.start().waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (IOException exception) {
			Log.log.debug(Log.getStackTrace(exception));
			return null;
		}

		try (final BufferedReader reader = new BufferedReader(
				new FileReader(outputPath))) {
			System.out.println(String.format(strings2[65], outputPath));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith(strings2[99])) {
					commandOutput += line + "\n";
					commandOutput += reader.readLine() + "\n";
					// The line after the two header lines is skipped.
					String currentLine = reader.readLine();
					while ((currentLine = reader.readLine()) != null
							&& !currentLine.trim().startsWith(strings2[72])) {

						if (!currentLine.trim().startsWith(strings2[51])
								&& !currentLine.trim().startsWith(strings2[85])) {
							commandOutput += currentLine + "\n";
						}
					}
					System.out.println(strings2[47]);
				}
			}
		} catch (IOException exception) {
			Log.log.debug(Log.getStackTrace(exception));
			return null;
		}
		return commandOutput;
	}

}
