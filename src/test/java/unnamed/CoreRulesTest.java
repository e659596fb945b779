/*
 * Checks small shared helpers: a stream reader that counts bytes read, typed access to property
 * event values, enum parsing, number joining and rounding, a list filter that also gates an apply
 * button, extension matching, and how a file-backed renderable splits its path.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import org.junit.jupiter.api.Test;

class CoreRulesTest {

    @Test
    void binaryReaderCountsTheBytesReadForProgress() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(7);
            out.writeBoolean(true);
            out.writeUTF("ab");
        }
        BinaryReader reader = new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(7, reader.readInt());
        assertEquals(4, reader.getPosition());
        assertTrue(reader.readBoolean());
        assertEquals("ab", reader.readUTF());
        // The position counts bytes: the int takes 4, the boolean 1, and writeUTF wrote a 2-byte
        // length plus 2 bytes for "ab", so 4 + 1 + 4 = 9 with nothing left.
        assertEquals(9, reader.getPosition());
        assertEquals(0, reader.available());
    }

    @Test
    void propertyEventGivesAValueOnlyAsItsOwnType() {
        PropertyEvent event = new PropertyEvent(null, null, "old", 3);
        assertEquals("old", event.oldValueAs(String.class));
        // The new value 3 is an Integer, so asking for it as a String gives null rather than
        // failing.
        assertNull(event.newValueAs(String.class));
        assertEquals(3, event.newValueAs(Integer.class));
    }

    @Test
    void parseEnumIgnoresCaseAndFallsBackForUnknownNames() {
        // A leading space and lower case still give PARTIALLY; an unknown name gives null, and the
        // three-argument form returns its fallback for a null name.
        assertEquals(Containment.PARTIALLY, CollectionUtil.parseEnum(Containment.class, " partially"));
        assertNull(CollectionUtil.parseEnum(Containment.class, "inside"));
        assertEquals(Containment.EXCLUDED, CollectionUtil.parseEnum(Containment.class, null, Containment.EXCLUDED));
    }

    @Test
    void joinAndRoundWriteCoordinates() {
        // 2 appears as "2.0"; rounding to 5 places turns 0.123456 into 0.12346; 0.99999 is within
        // 1e-4 of 1 while 0.99 is not.
        assertEquals("1.5 2.0 -3.0", CollectionUtil.join(new double[] {1.5, 2, -3}, " "));
        assertEquals(0.12346, CollectionUtil.round(0.123456, 5));
        assertTrue(CollectionUtil.nearlyEquals(0.99999, 1.0, 1e-4));
        assertFalse(CollectionUtil.nearlyEquals(0.99, 1.0, 1e-4));
    }

    @Test
    void listFilterKeepsMatchingItemsAndEnablesApplyOnlyWithAName() {
        Owner2 owner = new Owner2();
        owner.allItems.addElement("Alpha");
        owner.allItems.addElement("Beta");
        owner.allItems.addElement("alphabet");
        JTextField search = new JTextField(" ALP ");
        JList<String> result = new JList<>();
        ListFilterListener filter = new ListFilterListener(owner, search, result);

        // nameField is static on Owner2, so its text is shared by every owner and must be set
        // before the filter runs.
        Owner2.nameField.setText("");
        // The document event is passed as null; " ALP " is trimmed and matched ignoring case,
        // keeping Alpha and alphabet in their order and dropping Beta.
        filter.insertUpdate(null);
        ListModel<String> shown = result.getModel();
        assertEquals(2, shown.getSize());
        assertEquals("Alpha", shown.getElementAt(0));
        assertEquals("alphabet", shown.getElementAt(1));
        assertFalse(owner.applyButton.isEnabled());

        Owner2.nameField.setText("set");
        filter.changedUpdate(null);
        assertTrue(owner.applyButton.isEnabled());
        search.setText("zzz");
        filter.removeUpdate(null);
        assertEquals(0, result.getModel().getSize());
        // The apply button is enabled only with a name and at least one match: the name "set" is
        // still there but "zzz" matches nothing.
        assertFalse(owner.applyButton.isEnabled());
    }

    @Test
    void extensionMatcherComparesExtensionsAndNamesFiles() {
        ExtensionFileMatcher lic = new ExtensionFileMatcher(".LIC");
        // ".LIC" and a file ending in ".lic" compare equal, so dot and case are ignored;
        // "key.lic.txt" has the extension txt.
        assertTrue(java.util.List.of(lic).contains(ExtensionFileMatcher.fromFile(new java.io.File("/tmp/key.lic"))));
        assertFalse(lic.equals(ExtensionFileMatcher.fromFile(new java.io.File("/tmp/key.lic.txt"))));
        assertArrayEquals(new String[] {"lic"}, ExtensionFileMatcher.extensionsOf(java.util.List.of(lic)));
        assertEquals("tile.lic", lic.apply("tile"));
        // A name already ending in the extension, in any case, is left as it is; with false
        // appendExtension adds after ".png", with true it replaces it.
        assertEquals("tile.LIC", lic.apply("tile.LIC"));
        assertEquals("tile.png.lic", lic.appendExtension("tile.png", false));
        assertEquals("tile.lic", lic.appendExtension("tile.png", true));
    }

    @Test
    void renderableFileSplitsItsPathAndFindsTheFolderOnlyOfAnExistingFile(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws IOException {
        java.nio.file.Path file = java.nio.file.Files.createFile(dir.resolve("tile.png"));
        RenderableFile existing = new RenderableFile(file.toString()) {
            @Override
            public void render(java.awt.Graphics2D g, geom.Point32 m, geom.Canvas c, geom.Viewport v, float d, float e,
                    java.awt.geom.AffineTransform t, geom.Point4 p) {
            }
        };
        assertEquals("tile.png", existing.getFileName());
        // getDirectory is the absolute parent folder with forward slashes, and null when the file
        // does not exist.
        assertEquals(dir.toAbsolutePath().toString().replace("\\", "/"), existing.getDirectory());
        RenderableFile missing = new RenderableFile(dir.resolve("none.png").toString()) {
            @Override
            public void render(java.awt.Graphics2D g, geom.Point32 m, geom.Canvas c, geom.Viewport v, float d, float e,
                    java.awt.geom.AffineTransform t, geom.Point4 p) {
            }
        };
        assertEquals("none.png", missing.getFileName());
        assertNull(missing.getDirectory());
    }
}
