package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import org.junit.jupiter.api.Test;

class CoreValuesTest {

    @Test
    void graphBuildsItsNameInPartsAndCopiesEntries() {
        Graph segment = new Graph();
        segment.append("seg");
        segment.append("-1");
        segment.put("k", 2);
        Graph copy = new Graph(segment);
        assertEquals("seg-1", copy.getName());
        assertEquals(2, copy.get("k"));
    }

    @Test
    void dataReadsTextAsAPathAndEmptyMeansNoPath() {
        Data link = new Data("a/b.txt", String.class);
        assertEquals(Paths.get("a", "b.txt"), link.getPath());
        assertTrue(CollectionUtil.isEmpty(new Data(null, java.nio.file.Path.class)));
        assertFalse(CollectionUtil.isEmpty(link));
    }

    @Test
    void sequenceEditsTheSavedRecord() {
        Callback sequence = new Callback(null, "0", "", 0L, null);
        assertEquals(0, sequence.getMode());
        Record4 record = new Record4();
        sequence.save(record);
        assertEquals(1, sequence.getMode());
        assertSame(record, sequence.getSelected());
    }
}
