/*
 * Runs the application's user interaction on a text console: dialogs, yes/no questions and project
 * selection are printed and answered through System.console() when one exists, and through
 * InputWaiter on the standard streams otherwise. All user-visible text and the command words come
 * from a string table that the static initializer decodes once. After onStart, two threads share
 * inputQueue and the running flag. One reads lines and queues them, and the other polls the queue
 * and passes each trimmed line to handleCommand, until onStop clears the flag and interrupts both.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsolePrompt extends AppContext2 {

    /**
     * Created with a capacity of 100 in startThreads; add throws IllegalStateException if 100
     * lines are waiting when another arrives.
     */
    private BlockingQueue<String> inputQueue;
    private Thread[] workers;
    /**
     * Set before the worker threads start and cleared by onStop; both worker loops check it on
     * every pass.
     */
    private boolean running;
    /**
     * Filled by the static initializer; every lookup in this class uses a fixed index into it.
     */
    private static final String[] strings;
    private static final boolean enabled = true;

    // Decodes the string table: two encoded blocks of length-prefixed chunks.
    static {
        // Room for 33 entries; count advances by one for each decoded chunk.
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length is given here; each later length is read from the character
        // just after the previous chunk.
        char chunkLength = '\u0017';
        int key = 93;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            // offset is incremented before slicing, so it steps past the length character: from -1
            // to 0 on the first pass, and past the length character on later passes.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every 7 positions and is combined with the block's key, so each
                // character is XORed with key ^ mask.
                switch (pos % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves offset onto the next length character; the loop continues in the same block
            // while that position is inside the data.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the first block runs out, the loop switches to the second block with its own
            // length and key; running out of the second block ends decoding.
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0013';
            key = 18;
            offset = -1;
        }
        strings = decoded;
    }

    /**
     * Returns a constructor reference if any argument equals either of two table entries, ignoring
     * case; otherwise it returns null, which callers must handle.
     */
    public static Supplier<ConsolePrompt> factoryFor(String[] arguments) {
        var options = EditorContext.getOptions();
        for (var argument : arguments) {
            if (strings[23].equalsIgnoreCase(argument)) {
                return ConsolePrompt::new;
            }
            if (strings[29].equalsIgnoreCase(argument)) {
                return ConsolePrompt::new;
            }
        }
        return null;
    }
    
    @Override
    public void showDialog(Messages header, Messages icon, LogLevel logLevel, Icon messageIcon) {
        // Prints the icon message's text first, then the header through confirm, which waits for
        // the user; confirm's result is discarded.
        if (icon != null) {
            this.printLine(icon.toString());
        }
        this.confirm(header.toString());
    }
    
    /**
     * With a console, it prints the message and reads one character, returning true unless the
     * stream has ended; an IOException is logged and gives false.
     */
    private boolean confirm(String message) {
        var console = System.console();
        if (console != null) {
            this.printLine(message);
            try {
                if (console.reader().read() != -1) {
                    return true;
                }
                return false;
            }
            catch (IOException e) {
                Log.log.error(Log.formatError(e));
                return false;
            }
        }
        return InputWaiter.waitForInput(System.in, message, System.out);
    }
    
    /**
     * Collects characters up to a newline or the end of input and trims the result, so a trailing
     * carriage return is also removed; without a console the whole of System.in is read through
     * InputWaiter.
     */
    private String readLine(String prompt) throws IOException {
        this.printLine(prompt);
        var console = System.console();
        if (console != null) {
            this.printLine(prompt);
            StringBuilder line = new StringBuilder();
            while (true) {
                int ch = console.reader().read();
                if (ch != -1) {
                    char c = (char)ch;
                    if (c == '\n') {
                        return line.toString().trim();
                    }
                    line.append(c);
                } else {
                    // end of the input: the line ends there
                    return line.toString().trim();
                }
                Thread.yield();
            }
        }
        return InputWaiter.readAll(System.in);
    }
    
    /**
     * Uses a format string from the table when a console exists, and a plain println otherwise.
     */
    final void printLine(String message) {
        if (System.console() != null) {
            System.console().printf(strings[24], message);
        } else {
            System.out.println(message);
        }
    }
    
    private void printText(String message) {
        if (System.console() != null) {
            System.console().printf(strings[16], message);
        } else {
            System.out.print(message);
        }
    }
    
    @Override
    public boolean isAvailable() {
        // Sets a system property before the GraphicsEnvironment is first queried; the query
        // results are discarded, and the method always returns true.
        System.setProperty(strings[28], strings[19]);
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            this.printLine(strings[3]);
        } else {
            this.printLine(strings[10]);
        }
        return true;
    }
    
    @Override
    public boolean isAffirmative(Messages header, Messages body, LogLevel messageType) {
        if (body != null) {
            this.printLine(body.toString());
        }
        try {
            // The prompt combines a table entry with the header; the reply is lowercased so
            // matching ignores case.
            String reply = this.readLine(new Messages(strings[1], header).toString()).toLowerCase();
            // Matches the reply by hash code first, then by the exact text
            switch (reply.hashCode()) {
                case 111:
                    return reply.equals("");
                case 121:
                    return reply.equals("");
                case 110403:
                    return reply.equals(strings[15]);
                case 119527:
                    return reply.equals(strings[5]);
                default:
                    return false;
            }
        }
        catch (IOException e) {
            this.printLine(Log.formatError(e));
            return false;
        }
    }
    
    @Override
    public boolean isPersistent() {
        return false;
    }
    
    @Override
    protected StatusSink createHandler(Session2 session, String message, ProjectFile createFrom) {
        // Ignores its arguments and gives every call a new PromptStep bound to this prompt.
        return new PromptStep(this);
    }
    
    @Override
    protected ProjectFile selectFile(Session2 session, ProfileStore results, ProjectFile createFrom) {
        // The first entry's root path is offered as the default. An empty reply lists the entries
        // numbered from 1 and asks for a choice. A numeric choice picks an entry, while any other
        // text is taken as the path.
        ProjectFile linkFile = null;
        String response = "";
        try {
            List<ProjectEntry> entries = results.getEntries();
            Path userPath = FileUtil.EMPTY_PATH;
            if (!CollectionUtil.isEmpty(entries)) {
                userPath = entries.get((int)0).getRootPath();
            }
            if (!CollectionUtil.isEmpty(userPath)) {
                response = this.readLine(new Messages(strings[6], userPath).toString());
            } else {
                response = this.readLine(new Messages(strings[7]).toString());
            }
            if ("".equalsIgnoreCase(response)) {
                int count = 1;
                for (ProjectEntry entry : entries) {
                    this.printLine(count + strings[2] + entry.getRootPath());
                    ++count;
                }
                String choice = this.readLine(new Messages(strings[20]).toString());
                if (Digits.isDigits(choice)) {
                    // The choice is converted to a zero-based index: "2" gives 1, the second
                    // entry; an out-of-range number leaves response empty.
                    int index = NumberParser.parse(choice, 1) - 1;
                    if (index >= 0 && index < entries.size()) {
                        response = entries.get((int)index).getRootPath().toString();
                    }
                } else {
                    response = choice;
                }
            }
            // An empty or null response falls back to the suggested path, which stays
            // FileUtil.EMPTY_PATH when there are no entries.
            if (CollectionUtil.isNullOrEmpty(response)) {
                response = userPath.toString();
            }
            linkFile = ProjectFile.openProject(Paths.get(response, new String[0]), true);
        }
        catch (InvalidPathException e) {
            this.printLine(strings[4] + response + strings[27]);
            // Reports the bad path and asks again by recursion, so each invalid answer adds a
            // stack frame; an IOException instead ends selection with null.
            return this.selectFile(session, results, createFrom);
        }
        catch (IOException result) {
            return null;
        }
        return linkFile;
    }
    
    @Override
    public boolean isActive() {
        return super.isActive();
    }
    
    @Override
    public void onStart(Job job) {
        // The base class is started first; the input threads are started only after the start
        // message has been printed.
        super.onStart(job);
        this.printLine(strings[32]);
        this.startThreads();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag lets both loops finish their current pass and exit; the interrupt is
        // sent after it.
        this.running = false;
        for (Thread worker : this.workers) {
            worker.interrupt();
        }
    }
    
    private void processQueue() {
        while (this.running) {
            // poll does not block, so with an empty queue this loop spins and yields until a line
            // arrives or running turns false.
            String command = this.inputQueue.poll();
            if (command != null) {
                this.handleCommand(command.trim());
            }
            Thread.yield();
        }
    }
    
    private void handleCommand(String command) {
        // Each command is matched against table entries ignoring case; unknown text is echoed
        // after a table prefix.
        if (strings[14].equalsIgnoreCase(command)) {
            String summary = BuildInfo.getSummary();
            this.printLine(strings[30] + summary);
        } else if (strings[13].equalsIgnoreCase(command)) {
            Camera camera = App.getWorkspace().getCamera();
            String posInfo = camera.getPositionText();
            this.printLine(strings[26] + posInfo);
            String targetInfo = camera.getTarget().toString();
            this.printLine(strings[21] + targetInfo);
            if (camera.isTracking()) {
                this.printLine(strings[25]);
            }
        } else if (strings[22].equalsIgnoreCase(command)) {
            // When active, this waits for a confirmation. Otherwise it shows an error message and
            // ends the process with status 1.
            if (this.isActive()) {
                this.confirm(strings[12]);
            } else {
                this.showMessage(Messages.title, new Text(strings[31]), LogLevel.ERROR, null);
                System.exit(1);
            }
        } else if (strings[11].equalsIgnoreCase(command)) {
            this.printLine(strings[17]);
        } else {
            this.printLine(strings[9] + command);
        }
    }
    
    private void readInput() {
        // Every line that is read is queued, including empty ones; read errors are logged and the
        // loop keeps running.
        while (this.running) {
            try {
                String line = this.readLine(strings[18]);
                this.inputQueue.add(line);
            }
            catch (IOException e) {
                Log.log.error(Log.formatError(e));
            }
            Thread.yield();
        }
    }
    
    private void startThreads() {
        // The queue and thread array are built, and running is set, before any thread starts, so
        // neither loop sees a null field or exits at once.
        this.inputQueue = new ArrayBlockingQueue<String>(100);
        this.workers = new Thread[2];
        this.workers[0] = new Thread(this::readInput);
        this.workers[1] = new Thread(this::processQueue);
        this.workers[0].setName(strings[0]);
        this.workers[1].setName(strings[8]);
        this.running = true;
        for (Thread worker : this.workers) {
            worker.start();
        }
    }
}
