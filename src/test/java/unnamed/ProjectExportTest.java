/*
 * Checks the byte layout that Project.write produces through DataWriter, read back field by field
 * with DataInputStream: the header, the prefixed name, an empty string, the calendar time, two
 * flags, and nothing after them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

class ProjectExportTest {

    @Test
    void aDocumentIsWrittenWithItsHeaderNameDateAndState() throws Exception {
        Project project = new Project();
        project.setName("Plan");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // The name is written as the prefix joined to the project name, doc- plus Plan.
        project.write(new DataWriter(bytes), "HDR", "doc-", null, false, null);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("HDR", in.readUTF());
        assertEquals("doc-Plan", in.readUTF());
        assertEquals("", in.readUTF());
        assertEquals(project.getCalendar().getTimeInMillis(), in.readLong());
        assertTrue(in.readBoolean());
        assertFalse(in.readBoolean());
        assertEquals(-1, in.read());
    }
}
