package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

public class ConsoleApp extends AppContext2 {
    private static final boolean enabled = true;
    private boolean running;

    private BlockingQueue<String> inputQueue;

    private Thread[] workers;

    public static Supplier<ConsoleApp> supplierFor(String[] startArgs) {
        for (String startArg : startArgs) {
            if (isArgument(startArg)) {
                return ConsoleApp::new;
            }
        }
        return null;
    }

    private static boolean isArgument(String arg) {
        return strings[8].equalsIgnoreCase(arg) || strings[5].equalsIgnoreCase(arg);
    }

    @Override
    public void showDialog(Messages overview, Messages messages, LogLevel logLevel, Icon winIcon) {
        if (messages != null) {
            println(messages.toString());
        }
        confirm(overview.toString());
    }

    private boolean confirm(String text) {
        boolean result = false;
        Console console = System.console();
        if (console != null) {
            println(text);
            try {
                int c = console.reader().read();
                if (c != -1) {
                    result = true;
                }
            } catch (IOException e) {
                Log2.logger.error(Log2.format(e));
            }
        } else {
            result = InputWaiter.waitForInput(System.in, text, System.out);
        }
        return result;
    }

    private String readLine(String text) throws IOException {
        println(text);
        Console console = System.console();
        if (console != null) {
            println(text);
            StringBuilder buffer = new StringBuilder();
            int c;
            char character;
            do {
                c = console.reader().read();
                if (c != -1) {
                    character = (char) c;
                    if (character == '\n') {
                        break;
                    }
                    buffer.append(character);
                }
                Thread.yield();
            } while (true);
            return buffer.toString().trim();
        } else {
            return InputWaiter.readAll(System.in);
        }
    }

    final void println(String text) {
        if (System.console() != null) {
            System.console().printf(strings[0], text);
        } else {
            System.out.println(text);
        }
    }

    private void print(String text) {
        if (System.console() != null) {
            System.console().printf(strings[3], text);
        } else {
            System.out.print(text);
        }
    }

    @Override
    public boolean isAvailable() {
        System.setProperty(strings[29], strings[25]);
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            println(strings[22]);
        } else {
            println(strings[10]);
        }
        return true;
    }

    @Override
    public boolean isAffirmative(final Messages quit, final Messages messages, final LogLevel logLevel) {
        if (messages != null) {
            println(messages.toString());
        }
        String read = null;
        try {
            read = readLine(new Messages(strings[31], quit).toString()).toLowerCase();
            // answers are preselected by hash code, then compared
            switch (read.hashCode()) {
                case 111:
                    return read.equals("");
                case 121:
                    return read.equals("");
                case 110403:
                    return read.equals(strings[4]);
                case 119527:
                    return read.equals(strings[12]);
                default:
                    return false;
            }
        } catch (IOException _e) {
            println(Log2.format(_e));
        }
        return false;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    protected Loader2 createHandler(AppContext appContext, String workingFolder, ActivationConfig activationConfig) {
        return new ConsoleHandler(this);
    }

    protected ActivationConfig chooseFile(AppContext appContext, ItemRepository libraryManager,
                                          ActivationConfig candidate) {
        String path = "";
        try {
            final List<LibraryEntry> mru = libraryManager.getEntries();
            Path res = FileUtils2.DEFAULT_PATH;
            if (!CollectionUtil.isEmpty(mru)) {
                res = mru.get(0).getPath();
            }
            if (!CollectionUtil.isEmptyPath(res)) {
                path = readLine(new Messages(strings[17], res).toString());
            } else {
                path = readLine(new Messages(strings[32]).toString());
            }
            if ("".equalsIgnoreCase(path)) {
                int i = 1;
                for (final LibraryEntry file : mru) {
                    println((i++) + strings[23] + file.getPath());
                }
                String selection = readLine(new Messages(strings[1]).toString());
                if (NumberCheck.isNumber(selection)) {
                    int number = FileUtils3.parseIntOr(selection, 1);
                    if (number > 0 && number - 1 < mru.size()) {
                        path = mru.get(number - 1).getPath().toString();
                    }
                } else {
                    path = selection;
                }
            }
            if (CollectionUtil.isBlank(path)) {
                path = res.toString();
            }
            candidate = ActivationConfig.forPath(Paths.get(path), true);
        } catch (InvalidPathException _e) {
            println(strings[6] + path + strings[14]);
            candidate = chooseFile(appContext, libraryManager, candidate);
        } catch (IOException _e) {
            candidate = null;
        }
        return candidate;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    public void initialize(Task task) {
        super.initialize();
        println(strings[9]);
        startThreads();
    }

    @Override
    public void onStop() {
        super.onStop();
        running = false;
        for (final Thread wth : workers) {
            wth.interrupt();
        }
    }

    private void processCommands() {
        while (true) {
            if (!running) {
                break;
            }
            String task = inputQueue.poll();
            if (task != null) {
                handleCommand(task.trim());
            }
            Thread.yield();
        }
    }

    private void handleCommand(final String task) {
        if (strings[28].equalsIgnoreCase(task)) {
            String version = BuildInfo.getSummary();
            println(strings[7] + version);
        } else {
            if (strings[30].equalsIgnoreCase(task)) {
                CameraSolver solver = AppContext3.getInstance().getSolver();
                String name = solver.getName();
                println(strings[20] + name);
                String exe = solver.getTarget().toString();
                println(strings[16] + exe);
                if (solver.isTracking()) {
                    println(strings[21]);
                }
            } else if (strings[26].equalsIgnoreCase(task)) {
                if (isActive()) {
                    confirm(strings[18]);
                } else {
                    showMessage(Messages.ERROR, new Text(strings[2]), LogLevel.ERROR, null);
                    System.exit(1);
                }
            } else if (strings[13].equalsIgnoreCase(task)) {
                println(strings[27]);
            } else {
                println(strings[24] + task);
            }
        }
    }

    private void readInput() {
        while (true) {
            if (!running) {
                break;
            }
            try {
                String line = readLine(strings[19]);
                inputQueue.add(line);
            } catch (IOException _e) {
                Log2.logger.error(Log2.format(_e));
            }
            Thread.yield();
        }
    }

    private void startThreads() {
        inputQueue = new ArrayBlockingQueue<String>(100);
        workers = new Thread[2];
        workers[0] = new Thread(this::readInput);
        workers[1] = new Thread(this::processCommands);
        workers[0].setName(strings[15]);
        workers[1].setName(strings[11]);
        running = true;
        for (final Thread worker : workers) {
            worker.start();
        }
    }

    private static final String[] strings;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 121;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 42;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0016';
            position = -1;
            key = 33;
            lastPart = true;
        }
        strings = decoded;
    }
}
