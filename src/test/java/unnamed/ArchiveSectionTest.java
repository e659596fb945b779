/*
 * Builds a three-page file with a header, reads its entry back and rewrites a 169-byte XML section
 * at the entry's offset through AtomicFileStream. It then stores the new sizes with writeEntry and
 * checks that the section reads back intact and that the file is still a whole number of pages. It
 * also checks that a byte before the section keeps its value and that every 64-byte page ends with
 * the CRC32C of its first 60 bytes.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32C;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The paged scan archive that the pose writer rewrites: header, XML section, page checksums. */
class ArchiveSectionTest {

    private static final int PAGE = 64;

    @Test
    void aRewrittenSectionReadsBackAcrossPagesAndEveryPageIsSealed(@TempDir Path dir) throws Exception {
        File f = dir.resolve("scan.bin").toFile();
        ByteBuffer header = ByteBuffer.allocate(3 * PAGE).order(ArchiveFile.byteOrder);
        header.put("SIGNATURE1234567".getBytes(StandardCharsets.US_ASCII));
        // Four longs follow the 16 signature bytes: 192, 74, 5 and 64. The asserts below show
        // readEntry takes the second as writeMode and the fourth as writeFlags.
        header.putLong(3 * PAGE).putLong(PAGE + 10).putLong(5).putLong(PAGE);
        // Offset 69 lies in the second page but before the section start at 74, so this marker
        // shows the rewrite leaves earlier bytes alone.
        header.put(PAGE + 5, (byte) 7);
        Files.write(f.toPath(), header.array());

        ArchiveEntry ae = DocumentIo.readEntry(f);
        assertEquals(PAGE + 10, ae.writeMode);
        assertEquals(PAGE, ae.writeFlags);

        String xml = "<e57Root>" + "x".repeat(150) + "</e57Root>";
        try (OutputStream out = new AtomicFileStream(f, ae.writeMode, ae.writeFlags)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // The character count equals the UTF-8 byte count here because the text is ASCII: 9 + 150
        // + 10 = 169.
        ae.uncompressedSize = xml.length();
        ae.fileSize = f.length();
        DocumentIo.writeEntry(f, ae);

        ArchiveEntry read = DocumentIo.readEntry(f);
        assertEquals(xml.length(), read.uncompressedSize);
        assertEquals(f.length(), read.fileSize);
        assertEquals(xml, new String(DocumentIo.openEntry(f, read).readAllBytes(), StandardCharsets.UTF_8));

        byte[] bytes = Files.readAllBytes(f.toPath());
        assertEquals(0, bytes.length % PAGE);
        assertEquals(7, bytes[PAGE + 5], "bytes before the section stay");
        // ByteBuffer.wrap reads big-endian by default, so each stored checksum is compared as a
        // big-endian int taken from the page's last four bytes.
        for (int p = 0; p < bytes.length; p += PAGE) {
            CRC32C crc = new CRC32C();
            crc.update(bytes, p, PAGE - 4);
            assertEquals((int) crc.getValue(), ByteBuffer.wrap(bytes).getInt(p + PAGE - 4), "page " + p / PAGE);
        }
    }
}
