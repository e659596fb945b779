/*
 * Checks two helpers of the scene text loader. DefaultLog.INSTANCE, a shared log used when a job
 * has no report, derives an ErrorReport that passes progress to the listeners it is given.
 * FileUtils3 builds a StreamTokenizer that returns numbers as words and reports line ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SceneTextLoaderTest {

    @Test
    void aJobWithoutAReportLogsItsMessagesAndHandsItsProgressToTheListenersGiven() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // INSTANCE is shared, and its own progress is set before the report is derived from it.
        DefaultLog.INSTANCE.setProgress(0.5f);

        ErrorReport sub = DefaultLog.INSTANCE.derive((f, s) -> first.add(f + " " + s));
        sub.accept(0.25f, "reading");
        // The listener added with withListener and the first listener both receive the 1.0, with a
        // null message.
        sub.withListener((f, s) -> second.add(f + " " + s)).onProgress(1.0f);
        // The error is not passed to the listeners, so first holds only the two progress entries.
        sub.onError("broken record");

        assertEquals(List.of("0.25 reading", "1.0 null"), first);
        assertEquals(List.of("1.0 null"), second);
    }

    @Test
    void sceneTextIsReadAsWordsNumbersIncludedWithTheLineEndsReported() throws IOException {
        StreamTokenizer tokens = FileUtils3.createTokenizer(new StringReader("v 1.5 -2\nf 3"));
        List<String> words = new ArrayList<>();
        int eols = 0;
        while (tokens.nextToken() != StreamTokenizer.TT_EOF) {
            if (tokens.ttype == StreamTokenizer.TT_EOL) {
                eols++;
            } else {
                // Numbers such as 1.5 and -2 come back as TT_WORD with their text in sval, not as
                // TT_NUMBER.
                assertEquals(StreamTokenizer.TT_WORD, tokens.ttype);
                words.add(tokens.sval);
            }
        }
        assertEquals(List.of("v", "1.5", "-2", "f", "3"), words);
        // Line ends are returned as tokens, and the one newline gives a single TT_EOL.
        assertEquals(1, eols);
    }
}
