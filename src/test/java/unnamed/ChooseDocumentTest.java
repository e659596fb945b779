package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The document a DocumentDockable shows when it is given none (DocumentDockable itself does not load: empty string table). */
class ChooseDocumentTest {

    @Test
    void theLatestEntryOfTheProjectIsChosenNoneWithoutEntries() {
        Project project = new Project();
        assertNull(project.chooseDocument(true));
        EntryCloser first = new EntryCloser(Path.of("a.jpg"));
        EntryCloser last = new EntryCloser(Path.of("b.jpg"));
        // The item that is not an entry is skipped. true picks the last entry and false the first.
        // An empty project gives null.
        project.addItems(List.of("not an entry", first, last));
        assertSame(last, project.chooseDocument(true));
        assertSame(first, project.chooseDocument(false));
    }
}
