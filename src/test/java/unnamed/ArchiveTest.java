/*
 * Tests ArchiveFile on a hand-built little-endian archive, and ColumnSchema and BaseSpec on a
 * small prototype element. The archive helper writes a header and then an XML section that crosses
 * a page end. It skips each page's four checksum bytes, so the XML only parses if the reader
 * leaves those bytes out. A file of zeros must be refused.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class ArchiveTest {

    @TempDir
    Path dir;

    /** An archive whose XML section starts after the header and runs over a page end (checksum bytes). */
    private Path archive(String xml) throws Exception {
        // logical is the XML as the reader should see it, before the checksum gaps are put in.
        byte[] logical = xml.getBytes(StandardCharsets.UTF_8);
        int pageSize = 1024;
        ByteBuffer file = ByteBuffer.allocate(3 * pageSize).order(ByteOrder.LITTLE_ENDIAN);
        // An 8-byte signature, two ints and four longs make a 48-byte header: file length 3072,
        // XML offset 48, XML length and page size 1024. The XML offset of 48 therefore points just
        // past the header.
        file.put("ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0).putLong(3 * pageSize)
                .putLong(48).putLong(logical.length).putLong(pageSize);
        int position = 48;
        // Each page holds 1020 data bytes, so at positions 1020, 2044 and so on the write jumps
        // four bytes. The 1539-byte XML starts at 48 and crosses only the first page end.
        for (byte b : logical) {
            if (position % pageSize == pageSize - 4) {
                position += 4; // the page's checksum stays zero
            }
            file.put(position++, b);
        }
        Path path = dir.resolve("scan.e57");
        Files.write(path, file.array());
        return path;
    }

    @Test
    void archiveReadsItsXmlSectionAcrossPagesAndListsItsScans() throws Exception {
        String padding = "x".repeat(1500);
        ArchiveFile archive = ArchiveFile.open(archive("<e57Root><data3D/><pad>" + padding + "</pad></e57Root>"), false);
        // data3D has no children, so no entries are listed and getEntry throws
        // IllegalStateException.
        assertTrue(archive.getEntries().isEmpty());
        assertThrows(IllegalStateException.class, archive::getEntry);
        assertNull(ParseFlags.load(archive.file, true).getEntry("scan 1"));
    }

    @Test
    void aFileThatIsNoArchiveIsRefused() throws Exception {
        Path path = dir.resolve("other.e57");
        Files.write(path, new byte[64]);
        // The 64 zero bytes do not carry the signature, and open reports this as an unchecked
        // UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> ArchiveFile.open(path, true));
    }

    @Test
    void aScanSchemaNamesItsFieldsByThePrototypesChildrenAndReadsNoSeriesItself() throws Exception {
        // The space between cartesianY and rowIndex is a text node; the expected three names show
        // that only element children count.
        Element prototype = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<prototype><cartesianX/> <cartesianY/><rowIndex/></prototype>".getBytes()))
                .getDocumentElement();
        // With a null first argument the names still come from the prototype, and the iterator
        // yields nothing.
        ColumnSchema schema = new ColumnSchema(null, prototype);
        assertEquals(List.of("cartesianX", "cartesianY", "rowIndex"), schema.columnNames);
        assertEquals(3, schema.getFieldCount());
        assertFalse(schema.iterator().hasNext());
        BaseSpec spec = new BaseSpec(null, prototype);
        assertEquals(2, spec.columnNames.indexOf("rowIndex"));
        assertEquals(3, spec.fieldCount());
    }
}
