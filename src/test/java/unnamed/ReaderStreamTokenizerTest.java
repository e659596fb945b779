/*
 * Checks that ReaderStreamTokenizer tokenizes like StreamTokenizer, reading a word and then a
 * number. closeReader closes the wrapped Reader and returns true on success, true again on a
 * second call, and false when close throws.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class ReaderStreamTokenizerTest {

    @Test
    void readsTokensThenClosesItsReader() throws IOException {
        StringReader reader = new StringReader("size 12");
        ReaderStreamTokenizer tokenizer = new ReaderStreamTokenizer(reader);
        assertEquals(StreamTokenizer.TT_WORD, tokenizer.nextToken());
        assertEquals("size", tokenizer.sval);
        assertEquals(StreamTokenizer.TT_NUMBER, tokenizer.nextToken());
        assertEquals(12.0, tokenizer.nval);

        // Reading from the StringReader now throws, which shows the reader itself was closed; a
        // second closeReader still reports true.
        assertTrue(tokenizer.closeReader());
        assertThrows(IOException.class, reader::read);
        assertTrue(tokenizer.closeReader());
    }

    @Test
    void reportsAReaderThatFailsToClose() {
        // A reader whose close always throws, so closeReader reports false instead of passing the
        // IOException on.
        Reader throwing = new java.io.FilterReader(new StringReader("")) {
            @Override
            public void close() throws IOException {
                throw new IOException("disk gone");
            }
        };
        assertFalse(new ReaderStreamTokenizer(throwing).closeReader());
    }

}
