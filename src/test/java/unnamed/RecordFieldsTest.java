/*
 * Tests record-level readers and writers: NumericSeries vectors, NameFilter and NonNullPredicate,
 * BitPackedReader across byte boundaries, ColorMapper on parts, PointLayout field decoding,
 * ReportFormatter output and failure, and LegacyIo point records. Inputs are built in memory; the
 * report tests write to a temporary directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cadex.Base_UTF16String;
import cadex.ModelData_Appearance;
import cadex.ModelData_Color;
import cadex.ModelData_Part;
import geometry.ClipPlane;

class RecordFieldsTest {

    @Test
    void numericSeriesAssemblesVectorsFromCartesianOrPolarFields() {
        // Two rows of the fields r, az and el; row 1 gets r = 2 and az = π/2, and el stays 0.
        NumericSeries series = new NumericSeries(new ColumnSchema("scan", List.of("r", "az", "el")), 2);
        series.data[0][1] = 2;
        series.data[1][1] = Math.PI / 2;
        ClipPlane out = new ClipPlane();
        // With false, the three fields are read as polar: radius 2 at azimuth π/2 with elevation 0
        // gives (0, 2, 0). With true and the order {2, 0, 1}, the values are copied as they stand,
        // so z takes az, π/2.
        series.fillVector(1, new int[] {0, 1, 2}, false, out);
        assertEquals(0, out.x, 1e-9);
        assertEquals(2, out.y, 1e-9);
        assertEquals(0, out.z, 1e-9);
        series.fillVector(1, new int[] {2, 0, 1}, true, out);
        assertEquals(Math.PI / 2, out.z, 1e-9);

        List<String> visited = new ArrayList<>();
        // forEachEntry is expected to visit row 1's fields in schema order with their values.
        series.forEachEntry(1, (field, value) -> visited.add(field + "=" + value));
        assertEquals(List.of("r=2.0", "az=" + Math.PI / 2, "el=0.0"), visited);
    }

    @Test
    void nameFilterMatchesTheBaseNameOfAFile() {
        NameFilter filter = new NameFilter(null, "scan1");
        // Only the whole base name before the extension matches, so "scan12.e57" is refused and no
        // prefix match is made.
        assertTrue(filter.accept(new File("."), "scan1.e57"));
        assertFalse(filter.accept(new File("."), "scan12.e57"));
        assertTrue(new NonNullPredicate().test((Object) "x"));
        assertFalse(new NonNullPredicate().test((Object) null));
    }

    @Test
    void valuesSpanningWordsAreUnpackedAndTheNextBlockGoesOnWithTheLeftOverBits() {
        // 5, 3, 7, 1 packed in three bits each, lowest first: 0x3DD
        ByteBuffer first = ByteBuffer.wrap(new byte[] {(byte) 0xDD});
        // The first reader takes two 3-bit values from 0xDD: the low bits 101 = 5, then 011 = 3.
        // The expected 12.5 and 11.5 equal 10 + 0.5·5 and 10 + 0.5·3, and the top two bits, 11,
        // are left over.
        BitPackedReader reader = new BitPackedReader(3, () -> first.get() & 0xff, 2, 8, null, 10, 0.5);
        assertEquals(12.5, reader.next().doubleValue());
        assertEquals(11.5, reader.next().doubleValue());
        assertFalse(reader.hasNext());
        assertEquals(2, reader.remainingBits);

        ByteBuffer second = ByteBuffer.wrap(new byte[] {0x03});
        // The second reader is given the first one. Its first value joins the two leftover bits
        // with the lowest bit of 0x03 to make 7, then takes the next three bits, 001, for 1. With
        // 0 and 1 passed, the values come out unchanged.
        BitPackedReader next = new BitPackedReader(3, () -> second.get() & 0xff, 2, 8, reader, 0, 1);
        assertEquals(7.0, next.next().doubleValue());
        assertEquals(1.0, next.next().doubleValue());
    }

    @Test
    void modelElementsHaveTheColourOfTheirAppearanceOrNone() {
        ModelData_Part part = new ModelData_Part(new Base_UTF16String("bolt"));
        // A part without an appearance has no colour; an opaque red appearance must map to
        // Color.RED.
        assertNull(ColorMapper.colorOf(part));
        part.SetAppearance(new ModelData_Appearance(new ModelData_Color(1f, 0f, 0f, 1f)));
        assertEquals(Color.RED, ColorMapper.colorOf(part));
    }

    @Test
    void layoutFieldsDecodeARecordIntoAPointAndStopAtItsEnd() {
        // The field sizes 12 + 4 + 2 give a record size of 18 bytes.
        PointLayout layout = new PointLayout(-1);
        layout.addField(new LayoutField(AttributeKind2.COORDS, 12, ValueType2.XYZ_MM_SIGNED, Ordering.DEFAULT, "xyz"));
        layout.addField(new LayoutField(AttributeKind2.NORMAL, 4, ValueType2.GENERIC, Ordering.DEFAULT, "normal"));
        layout.addField(new LayoutField(AttributeKind2.FLAG, 2, ValueType2.UNSIGNED, Ordering.DEFAULT, "flags"));
        assertEquals(18, layout.getSize());

        // ByteBuffer writes big-endian by default. The test expects the xyz values 1500 and -250
        // back as 1.5 and -0.25, a factor of 1/1000, and the short 0xFFFF as the unsigned 65535.
        ByteBuffer record = ByteBuffer.allocate(18).putInt(1500).putInt(-250).putInt(0).putInt(77).putShort((short) 0xFFFF);
        record.flip();
        MutableExtendedPoint point = new MutableExtendedPoint();
        for (LayoutField field : layout.getFields()) {
            assertTrue(field.createReader(null).read(record, point));
        }
        assertEquals(1.5, point.getX(), 1e-6);
        assertEquals(-0.25, point.getY(), 1e-6);
        assertEquals(0xFFFF, point.getFlags());
        // Once all 18 bytes are used, another read must return false rather than throw.
        assertFalse(layout.getFields().get(0).createReader(null).read(record, point));
    }

    @Test
    void reportFilesHoldTheShownAttributesLessTheDefaultsOneLinePerObject(@TempDir Path dir) throws Exception {
        // The first object has a name, a comment and a locked flag; the second has only a name.
        Settings5 first = new Settings5();
        first.setAttributeValue(Attribute.NAME, "scan 1", false);
        first.setAttributeValue(Attribute.COMMENT, "north", false);
        first.setAttributeValue(Attribute.LOCKED, "yes", false);
        Settings5 second = new Settings5();
        second.setAttributeValue(Attribute.NAME, "scan 2", false);

        assertTrue(ReportFormatter.saveToFile(dir, "report.csv", List.of(first, second), MergeMode.INSTANCE));

        CheckRule table = CheckRule.read(dir.resolve("report.csv"));
        // LOCKED is not among the expected headers. Attributes an object lacks are written as
        // empty strings, one row per object.
        assertEquals(List.of("NAME", "COMMENT", "CREATOR", "DATE_CREATED"), table.getHeaders());
        assertArrayEquals(new String[] {"scan 1", "north", "", ""}, table.getRows()[0]);
        assertArrayEquals(new String[] {"scan 2", "", "", ""}, table.getRows()[1]);
    }

    @Test
    void aReportWithoutAttributesIsAnEmptyLineAlsoWithoutFlags() {
        // Flags5 is global, so the current flags are saved and restored around setting them to
        // null. With no attributes and no flags, the report is just a newline.
        int[] flags = Flags5.current();
        Flags5.set(null);
        try {
            assertEquals("\n", ReportFormatter.buildReport(java.util.Map.of(), java.util.Map.of()));
        } finally {
            Flags5.set(flags);
        }
    }

    @Test
    void aReportThatCannotBeWrittenIsRefusedAndItsCauseReported(@TempDir Path dir) {
        List<Throwable> causes = new ArrayList<>();
        ErrorSink sink = new ErrorSink() {
            public void error(String message) {}
            public void warning(String message) {}
            public void notice(String message) {}
            public void info(String message) {}
            public void record(Throwable cause) { causes.add(cause); }
            public void flush() {}
            public void report(boolean proceed) {}
        };
        // The directory "missing" does not exist, so the write fails: saveToFile must return false
        // and pass exactly one cause to record.
        assertFalse(ReportFormatter.saveToFile(dir.resolve("missing"), "report.csv", List.of(new Settings5()), sink));
        assertEquals(1, causes.size());
    }

    @Test
    void legacyOctreeRecordsAreReadBackAfterTheSignatureEveryStepThRecord() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // Writes the signature and then two point records. Reading with step 1 returns both
        // points; with step 2 only the first is read and the iterator ends.
        out.writeBytes("OCT1");
        MutableExtendedPoint first = new MutableExtendedPoint();
        first.setPosition(1.5f, -0.25f, 2f);
        MutableExtendedPoint second = new MutableExtendedPoint();
        second.setPosition(3f, 0f, 0f);
        LegacyIo.writePoint(out, first);
        LegacyIo.writePoint(out, second);

        java.util.Iterator<Candidate> all = LegacyIo.readPoints(1, ByteBuffer.wrap(bytes.toByteArray()), "OCT1");
        Candidate read = all.next();
        assertEquals(1.5, read.getX(), 1e-6);
        assertEquals(-0.25, read.getY(), 1e-6);
        assertEquals(3.0, all.next().getX(), 1e-6);
        assertFalse(all.hasNext());

        java.util.Iterator<Candidate> everyOther = LegacyIo.readPoints(2, ByteBuffer.wrap(bytes.toByteArray()), "OCT1");
        everyOther.next();
        assertFalse(everyOther.hasNext());
    }
}
