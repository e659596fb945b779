package unnamed;

/**
 * Where {@link FileFactory} sends its messages; {@link #NOP} drops them.
 */
public interface LogSink {

	LogSink NOP = message -> {
	};

	/**
	 * The only abstract method, so a lambda can serve as a sink.
	 */
	void accept(String message);
}
