package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Writer;

/**
 * Runs an external command and waits for it, or waits for the user to press a key before a
 * console program ends.
 */
public class InputWaiter {

	/**
	 * Runs the command in the given folder, copies what it prints (output and errors) to the
	 * writer and returns its exit code; -1 when it could not be run or was interrupted.
	 */
	public static int run(Writer output, File workDir, String... command) {
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.directory(workDir);
		// Errors are merged into the one stream read below, so a child that writes a lot of errors
		// can't stall on an unread pipe.
		builder.redirectErrorStream(true);
		try {
			Process process = builder.start();
			// The output is read to its end before waitFor, so the child never waits on a full
			// output pipe.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					output.write(line);
					output.write(System.lineSeparator());
				}
			}
			return process.waitFor();
		} catch (IOException e) {
			Log.log.error(Log.stackTraceOf(e));
			return -1;
		} catch (InterruptedException e) {
			// Restores the interrupt flag the catch cleared, so callers can still see it.
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	/** Shows the prompt and waits until a key is pressed on the input. */
	public static void await(InputStream input, String prompt) {
		System.out.println(prompt);
		try {
			// Reads a single byte; the rest of the line stays unread on the stream.
			input.read();
		} catch (IOException e) {
			Log.log.error(Log.stackTraceOf(e));
		}
	}

	/**
	 * Writes the prompt to the output and waits for an answer on the input: true when one
	 * came, false when the input ended (or can't be read).
	 */
	public static boolean waitForInput(InputStream input, String prompt, PrintStream output) {
		output.println(prompt);
		try {
			// -1 is the end of the input.
			return input.read() != -1;
		} catch (IOException e) {
			Log.log.error(Log.stackTraceOf(e));
			return false;
		}
	}

	/** Reads the input up to the end of the line (or of the input), trimmed. */
	public static String readAll(InputStream input) throws IOException {
		StringBuilder line = new StringBuilder();
		int ch;
		// Each byte becomes one char. The newline is consumed but not kept, and trim drops a
		// trailing '\r'.
		while ((ch = input.read()) != -1 && ch != '\n') {
			line.append((char) ch);
		}
		return line.toString().trim();
	}

	/**
	 * Asks a yes/no question on the output and reads the answer from the input: "y"/"yes" is
	 * yes, "n"/"no" no, an empty answer (or the end of the input) takes the default; anything
	 * else asks again.
	 */
	public static boolean confirm(String question, boolean defaultAnswer, PrintStream output, InputStream input) throws IOException {
		while (true) {
			output.print(question + (defaultAnswer ? " [Y/n] " : " [y/N] "));
			output.flush();
			// ROOT keeps the lowercasing the same whatever the user's locale is (for example,
			// Turkish dotted I).
			String answer = readAll(input).toLowerCase(java.util.Locale.ROOT);
			// The end of the input also reads as empty, so the loop can't spin on a closed stream.
			if (answer.isEmpty())
				return defaultAnswer;
			if (answer.equals("y") || answer.equals("yes"))
				return true;
			if (answer.equals("n") || answer.equals("no"))
				return false;
		}
	}

	/**
	 * Copies the file or folder at the source (relative to the working folder) into the target
	 * folder, under its own name; 0 when done, -1 when it failed (logged).
	 */
	public static int copy(String source, String workDir, String targetDir) {
		java.nio.file.Path from = java.nio.file.Paths.get(workDir).resolve(source);
		java.nio.file.Path to = java.nio.file.Paths.get(targetDir).resolve(from.getFileName());
		try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(from)) {
			// Files.walk gives the start path first and folders before their contents, so each
			// folder exists before files are copied into it.
			for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) walk::iterator) {
				// The relative part is resolved as a string, so source and target may lie on
				// different file systems. The start path maps to 'to' itself.
				java.nio.file.Path target = to.resolve(from.relativize(path).toString());
				if (java.nio.file.Files.isDirectory(path)) {
					java.nio.file.Files.createDirectories(target);
				} else {
					// Existing files are overwritten. Files already in the target that the source
					// lacks are left alone.
					java.nio.file.Files.copy(path, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return 0;
		} catch (IOException e) {
			Log.log.error(Log.stackTraceOf(e));
			return -1;
		}
	}
}
