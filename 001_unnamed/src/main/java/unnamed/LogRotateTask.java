package unnamed;

import java.awt.Color;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import scan.FileSource;
import task.Job;

public class LogRotateTask extends Job {
	private final String label = strings[0];
	private ScanResult source;
	private java.nio.file.Path outputDir = null;

	private static final String[] strings;

	public LogRotateTask(ScanResult result1, ProgressPanel progressPanel, Path outPath) {
		super(progressPanel);
		this.source = result1;
		this.progressPanel = progressPanel;
		this.progressPanel.getProgressBar().setForeground(Color.ORANGE);
		this.progressPanel.getProgressBar().setStringPainted(true);
		this.outputDir = outPath;

		PropertyMap errorMap = new PropertyMap();
		setErrorHandler(() -> reportError(errorMap));
	}

	@Override
	public Integer doInBackground() {
		String errorCause = Job.getMode();
		Path renamePath;
		if (outputDir == null) {
			renamePath = source.getFile().toPath();
			if (errorCause == null) {
				renamePath = renamePath.getParent();
			}
		} else {
			renamePath = this.outputDir;
		}
		try {
			final int progress = 0;
			setProgress(progress);

			source.setStatus(1);
			if (source.getType().toString().startsWith(FeatureType.E57.toString())) {
				if (source instanceof FileSource) {
					FileSource fs = (FileSource) source;
					String newFileName = fs.getBaseName() + strings[6];
					Path newPath = renamePath.resolve(newFileName);
					boolean success = fs.getFile().renameTo(newPath.toFile());
					if (success) {
						appendLog(fs.getName() + strings[11] + newFileName, renamePath);
					}
					// without a mode every following entry is logged as well
					if (!success || errorCause == null) {
						String abs = fs.getFile().getAbsolutePath();
						String newPos = fs.getBaseName();
						appendLog(strings[9]  + abs + strings[8]+ newPos, renamePath);
						if (errorCause == null) {
							appendLog(strings[4] + source.getName(), renamePath);
							appendLog(strings[2] + source.getName(), renamePath);
						}
					}
				} else {
					String sourceError = source.getName();
					appendLog(strings[4]+ sourceError, renamePath);
					if (errorCause == null) {
						appendLog(strings[2] + source.getName(), renamePath);
					}
				}
			} else {
				String type = source.getName();
				appendLog(strings[2] + type, renamePath);
			}
			setProgress(100);
		} catch (Exception exc) {
			String stringType=source.getName();
			appendLog(strings[5] + stringType, renamePath);
		}
		return null;
	}

	public void appendLog(String message, Path renamePath) {
		Path logFilePath = renamePath.resolve(strings[10]);
		boolean append = true;
		String errorCause = Job.getMode();
		try (FileWriter fw = new FileWriter(logFilePath.toFile(), append)) {
			PrintWriter out = new PrintWriter(fw);
			out.println(message);
			out.flush();
		} catch (IOException e) {
			Log.log.error(strings[12] + Log.getStackTrace(e));
		}
	}

	private void printEntry(ScanResult entry, String message, long age, PrintWriter out) {
		Calendar now = Calendar.getInstance();
		long timeInMillis = now.getTimeInMillis();
		long modTimeInMillis = timeInMillis - age;
		Date modDate = new Date(modTimeInMillis - 3600 * 1000);
		String timeString = DateFormat.getTimeInstance().format(modDate);
		Log.log.info(strings[1] + timeString + strings[3] + message);
		if (out != null) {
			out.println(timeString + "\t");
			out.close();
		}
	}

	public void reportError(PropertyMap props) {
		System.err.println(strings[7] + source.getName());
	}

	// String table: length-prefixed entries, each char masked with the blob key and a 7-step pattern
	static {
		String[] decoded = new String[13];
		int count = 0;
		String[] blobs = { "", "" };
		char[] firstLengths = { '\r', '\u0004' };
		int[] keys = { 70, 13 };
		int[] mask = { 100, 123, 114, 120, 90, 94, 48 };
		for (int blobIndex = 0; blobIndex < blobs.length; blobIndex++) {
			String blob = blobs[blobIndex];
			int length = blob.length();
			int segmentLength = firstLengths[blobIndex];
			int position = 0;
			while (true) {
				char[] chars = blob.substring(position, position + segmentLength).toCharArray();
				int charIndex = 0;
				do {
					chars[charIndex] = (char) (chars[charIndex] ^ (keys[blobIndex] ^ mask[charIndex % 7]));
					charIndex++;
				} while (charIndex < chars.length);
				decoded[count++] = new String(chars).intern();
				position += segmentLength;
				if (position >= length) {
					break;
				}
				segmentLength = blob.charAt(position);
				position++;
			}
		}
		strings = decoded;
	}
}
