package unnamed;

import com.jogamp.opengl.GL;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractOutputStreamAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.jogamp.java3d.GraphicsContext3D;

/**
 * The program's log: one log4j logger (reachable under the names the classes use), the log file
 * set up at start, and the text forms of stack traces and durations written into it.
 */
public class Log {

	/**
	 * Each line holds the time to the millisecond, the level padded to five characters, the thread
	 * name, then the message.
	 */
	private static final String LOG_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %msg%n";
	static final String LOG_SUFFIX = ".log";
	static final String DEFAULT_NAME = "application";

	/**
	 * These six names all refer to one logger, so levels and appenders set through one apply to
	 * all.
	 */
	public static final Logger log = LogManager.getLogger(Log.class);
	public static final Logger logger = log;
	public static final Logger LOGGER = log;
	public static final Logger LOG = log;
	public static final Logger v = log;
	public static final Logger verbose = log;

	/** Level at which call traces are written. */
	public static final Level stackTraceLevel = Level.DEBUG;
	public static final Level level = stackTraceLevel;

	/** Writes warnings through {@link #log(String, Object...)}. */
	public static final Log warnings = new Log(Level.WARN);

	/** Time the program started (or the last timed step began), in milliseconds. */
	public static long startTime = now();

	/** Folder of the log files; null until a log file is set up. */
	public static File logLocation;

	/**
	 * Ids start at 1, because incrementAndGet returns the value after adding.
	 */
	private static final AtomicInteger ids = new AtomicInteger();

	private final Level channelLevel;

	/**
	 * The default channel writes at INFO.
	 */
	protected Log() {
		this(Level.INFO);
	}

	/**
	 * Other levels are reachable only from within this class, as for warnings.
	 */
	private Log(Level channelLevel) {
		this.channelLevel = channelLevel;
	}

	/**
	 * Writes through the shared logger at this channel's level; params fill the {} placeholders in
	 * order.
	 */
	public void log(String message, Object... params) {
		log.log(channelLevel, message, params);
	}

	// ---- set-up of the log file

	public static void init(String name) {
		// The log file goes into the user's home folder and takes messages from DEBUG up.
		configure(Paths.get(System.getProperty("user.home")), name, Level.DEBUG);
	}

	public static void init(Path folder) {
		// The file is then named application.log.
		init(folder, DEFAULT_NAME);
	}

	public static void init(Path folder, String name) {
		configure(folder, name, Level.DEBUG);
	}

	public static void start(String name) {
		init(name);
	}

	public static void configure(String name) {
		init(name);
	}

	public static void prepare(Path folder) {
		init(folder);
	}

	/**
	 * Sends the log (from {@code level} up) into the file {@code name}.log in {@code folder}.
	 *
	 * @return the log file, or null when the folder can't be made
	 */
	public static Path configure(Path folder, String name, Level level) {
		// The folder is made first. If that fails, logLocation keeps its old value and no file is
		// added.
		if (!ensureDirectory(folder)) {
			return null;
		}
		// Set before the appender is built, so it changes even when the file then fails to open.
		logLocation = folder.toFile();
		return addFileAppender(folder.resolve(name + LOG_SUFFIX), level);
	}

	public static void setLogFile(Path file) {
		addLogFile(file);
	}

	public static void addLogFile(Path file) {
		addFileAppender(file, Level.DEBUG);
	}

	public static Path createLogFile(Path file, Level level) {
		return addFileAppender(file, level);
	}

	/**
	 * Adds the file as a further target of the log, for messages from {@code level} up.
	 *
	 * @return the file, or null when it can't be opened
	 */
	public static Path addFileAppender(Path file, Level level) {
		// The cast needs log4j-core as the log4j implementation; any other gives a
		// ClassCastException.
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration configuration = context.getConfiguration();
		// The absolute path names the appender. Adding the same file again changes nothing and
		// still returns the file.
		String appenderName = file.toAbsolutePath().toString();
		if (configuration.getAppender(appenderName) == null) {
			PatternLayout layout = PatternLayout.newBuilder().withConfiguration(configuration)
					.withPattern(LOG_PATTERN).build();
			FileAppender appender = FileAppender.newBuilder().setName(appenderName)
					.withFileName(appenderName).withAppend(true).setLayout(layout)
					.setConfiguration(configuration).build();
			// build gives null when the appender can't be made; the file is then not a target.
			if (appender == null) {
				return null;
			}
			// Started before it is attached, so no message reaches an appender that is not yet
			// running.
			appender.start();
			configuration.addAppender(appender);
			LoggerConfig loggerConfig = configuration.getLoggerConfig(log.getName());
			// With no config of this exact name, getLoggerConfig gives the nearest ancestor, often
			// the root. A config of its own is made so the file is not attached to the ancestor,
			// which would send other loggers' messages into it.
			if (!loggerConfig.getName().equals(log.getName())) {
				// With additivity on, messages still reach the parent's appenders too.
				loggerConfig = new LoggerConfig(log.getName(), Level.ALL, true);
				configuration.addLogger(log.getName(), loggerConfig);
			}
			// The logger lets every level through and each appender filters by its own level. A
			// DEBUG file added later still gets debug lines while an INFO file does not.
			loggerConfig.setLevel(Level.ALL);
			loggerConfig.addAppender(appender, level, null);
			// Loggers pick up the changed configuration only after this call.
			context.updateLoggers();
		}
		// The file is returned also when it already was a target.
		return file;
	}

	/** Makes the folder if it is missing; false when it can't be made. */
	public static boolean ensureDirectory(Path folder) {
		try {
			// Also succeeds when the folder already exists.
			Files.createDirectories(folder);
			return true;
		} catch (IOException e) {
			// Written to stderr, as the log may have no file yet.
			System.err.println(stackTrace(e));
			return false;
		}
	}

	/** The newest {@code count} files of the folder, newest first; none when it doesn't exist. */
	public static File[] findLatestFiles(File folder, int count) {
		// listFiles gives null for a missing folder or one that can't be read; sub-folders are
		// left out.
		File[] files = folder == null ? null : folder.listFiles(File::isFile);
		if (files == null) {
			return new File[0];
		}
		// A file that vanished meanwhile has lastModified 0, so it sorts last.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
		// A count above the number of files gives all of them; a negative count throws.
		return Arrays.copyOf(files, Math.min(count, files.length));
	}

	/** Writes out what the log file targets hold in their buffers. */
	public static void flush() {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		for (Appender appender : context.getConfiguration().getAppenders().values()) {
			// Only stream-based appenders have a manager that buffers; the others are skipped.
			if (appender instanceof AbstractOutputStreamAppender) {
				((AbstractOutputStreamAppender<?>) appender).getManager().flush();
			}
		}
	}

	public static void shutdown() {
		// Stops the log4j context, so it belongs at the very end of the program.
		LogManager.shutdown();
	}

	// ---- messages

	public static void trace(String message, Object... params) {
		log.trace(message, params);
	}

	public static void debug(String message, Object... params) {
		log.debug(message, params);
	}

	public static void info(String message, Object... params) {
		log.info(message, params);
	}

	public static void i(String message, Object... params) {
		log.info(message, params);
	}

	public static void write(String message) {
		log.info(message);
	}

	public static void print(String message) {
		log.info(message);
	}

	public static void warn(String message, Object... params) {
		log.warn(message, params);
	}

	public static void report(String message, Object... params) {
		log.warn(message, params);
	}

	public static void error(String message, Object... params) {
		log.error(message, params);
	}

	/** Logs the message as an error and the failure's stack trace for debugging. */
	public static void error(Throwable failure, String message, Object... params) {
		// The message goes out at ERROR and the trace at DEBUG, so a file taking messages from
		// INFO up gets the message without the trace.
		log.error(message, params);
		log.log(stackTraceLevel, stackTrace(failure));
	}

	public static void report(Throwable failure, String message) {
		error(failure, message);
	}

	public static void logError(Throwable failure, String message) {
		error(failure, message);
	}

	/** Logs the GL driver and Java 3D canvas properties under the title. */
	public static void logGraphics(String title, GraphicsContext3D context, GL gl) {
		log.info(title);
		// Either argument may be null; that part is then skipped.
		if (gl != null) {
			log.info(gl.glGetString(GL.GL_VENDOR) + " " + gl.glGetString(GL.GL_RENDERER) + " "
					+ gl.glGetString(GL.GL_VERSION));
		}
		if (context != null) {
			// One line for each rendering property the canvas reports.
			Map<?, ?> properties = context.getCanvas3D().queryProperties();
			for (Map.Entry<?, ?> entry : properties.entrySet()) {
				log.info(entry.getKey() + " = " + entry.getValue());
			}
		}
	}

	// ---- stack traces

	/** The failure's class, message and stack trace, with its causes, as text. */
	public static String stackTrace(Throwable failure) {
		StringWriter text = new StringWriter();
		// printStackTrace includes the causes and suppressed failures; a null failure throws.
		failure.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	public static String stackTraceOf(Throwable failure) {
		return stackTrace(failure);
	}

	public static String getStackTrace(Throwable failure) {
		return stackTrace(failure);
	}

	public static String traceOf(Throwable failure) {
		return stackTrace(failure);
	}

	public static String formatTrace(Throwable failure) {
		return stackTrace(failure);
	}

	public static String formatStackTrace(Throwable failure) {
		return stackTrace(failure);
	}

	public static String stackTraceToString(Throwable failure) {
		return stackTrace(failure);
	}

	public static String describe(Throwable failure) {
		return stackTrace(failure);
	}

	public static String format(Throwable failure) {
		return stackTrace(failure);
	}

	public static String formatError(Throwable failure) {
		return stackTrace(failure);
	}

	public static String formatException(Throwable failure) {
		return stackTrace(failure);
	}

	public static String formatThrowable(Throwable failure) {
		return stackTrace(failure);
	}

	public static String asThrowable(Throwable failure) {
		return stackTrace(failure);
	}

	public static String a(Throwable failure) {
		return stackTrace(failure);
	}

	public static String toText(Throwable failure) {
		return stackTrace(failure);
	}

	/** The message on its own line, then the failure's stack trace. */
	public static String describeFailure(Throwable failure, String message) {
		// The line break is the platform's.
		return message + System.lineSeparator() + stackTrace(failure);
	}

	public static String withMessage(Throwable failure, String message) {
		return describeFailure(failure, message);
	}

	// ---- times

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long startTime() {
		return startTime;
	}

	public static int nextId() {
		// Thread-safe, so ids stay unique across threads.
		return ids.incrementAndGet();
	}

	public static double toSeconds(long millis) {
		// E.g. 1500 ms gives 1.5.
		return millis / 1000.0;
	}

	/** A duration in milliseconds as HH:mm:ss.SSS. */
	public static String formatDuration(long millis) {
		// A negative duration, as from a clock set back, shows as zero. E.g. 3723004 ms gives
		// 01:02:03.004.
		return DurationFormatUtils.formatDurationHMS(Math.max(0, millis));
	}

	public static String formatTime(long millis) {
		return formatDuration(millis);
	}

	/** The time from one split to the next. */
	public static String formatSplit(long previous, long timestamp) {
		// previous must be the earlier time; the other way round shows 00:00:00.000.
		return formatDuration(timestamp - previous);
	}

	/** The time since {@code start}. */
	public static String elapsed(long start) {
		return formatDuration(now() - start);
	}

	public static String elapsed(String message, long start) {
		// The message, a space, then the duration.
		return message + " " + elapsed(start);
	}

	public static void logElapsed(String message, long start) {
		log.info(elapsed(message, start));
	}

	public static void logDuration(String message, long start) {
		logElapsed(message, start);
	}

	/** Logs the message with the time from the program start to {@code timestamp}. */
	public static void logTiming(String message, long timestamp) {
		// Measured from startTime, which a caller can reset to time a new step.
		log.info(message + " " + formatDuration(timestamp - startTime));
	}
}
