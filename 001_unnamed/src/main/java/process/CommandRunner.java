package process;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Runs system commands for the launcher: a query whose output it reads, and a command it starts
 * and leaves running.
 */
public class CommandRunner {

    /** Runs the program with the argument and returns what it printed, trimmed. */
    public static String query(String program, String argument) throws IOException, InterruptedException {
        // Error output is merged into the text returned, so neither stream is left unread while
        // the process writes.
        Process process = new ProcessBuilder(program, argument).redirectErrorStream(true).start();
        try (InputStream output = process.getInputStream()) {
            // The output is read to the end before waiting, so a process that writes a lot does
            // not stall on a full pipe.
            String text = new String(output.readAllBytes(), Charset.defaultCharset());
            process.waitFor();
            return text.trim();
        }
    }

    /** Starts the program with the arguments without waiting for it. */
    public static Process execute(String program, String argument, String option) throws IOException {
        // The caller gets the Process to wait on or read from.
        return new ProcessBuilder(program, argument, option).start();
    }
}
