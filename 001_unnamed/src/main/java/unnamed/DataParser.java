package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a loader's data from a stream.
 */
public interface DataParser<TData> {
	/**
	 * A read failure is thrown to the caller as IOException.
	 */
	TData parse(InputStream stream) throws IOException;
}
