package unnamed;

import java.io.IOException;

/**
 * An action on a value that may fail with an I/O error.
 */
@FunctionalInterface
public interface IOConsumer<T> {

	/**
	 * Unlike java.util.function.Consumer, this may pass an IOException on to its caller.
	 */
	void accept(T value) throws IOException;
}
