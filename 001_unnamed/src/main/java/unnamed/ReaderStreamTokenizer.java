/*
 * Stream tokenizer that keeps its Reader so callers can close it later.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

public class ReaderStreamTokenizer extends StreamTokenizer {
    private Reader reader;

    public ReaderStreamTokenizer(Reader r) {
        super(r);
        this.reader = r;
    }

    public boolean closeReader() {
        try {
            if (reader != null) {
                reader.close();
                // Setting reader to null makes later calls return true without closing again.
                reader = null;
            }
            return true;
        } catch (IOException e) {
            Logging.log.debug(Logging.stackTraceOf(e));
            return false;
        }
    }

}
