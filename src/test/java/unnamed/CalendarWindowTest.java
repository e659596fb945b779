/*
 * Tests the work the calendar window hands on, each without a window. This covers loading a
 * session from a binary file of project counts, its text report, zipping a session folder,
 * renaming a file, saving a component as a PNG, and previewing a keyframe transform on a row.
 * sessionFile writes the format the load tests read: an int project count, then one int row count
 * per project (all zero here), wrapped in a BinaryReader. projectCount counts only CalendarItem
 * entries, so other session items do not affect the totals.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import calendar.Settings3;

/**
 * The jobs the calendar window (MainWindow5, whose own class init fails on its empty string table)
 * hands on: the session file its open/reload buttons read, its report export, its toolbar's
 * archive, rename and export buttons, and the edit dialog's preview of a keyframe pose.
 */
class CalendarWindowTest {

    /** A session file of the given projects, each with no rows (a task bar's class init fails on its empty table). */
    private static BinaryReader sessionFile(int projects) throws IOException {
        // For two projects the stream is the ints 2, 0, 0: twelve bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(projects);
        for (int i = 0; i < projects; i++) {
            out.writeInt(0);
        }
        // Flushing before toByteArray makes sure every written int is in the array.
        out.flush();
        return new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static long projectCount(Settings3 session) {
        return session.getItems().stream().filter(item -> item instanceof CalendarItem).count();
    }

    @Test
    void aSessionFileGivesTheSessionItsProjectsAndAnotherOneTakesTheirPlace() throws Exception {
        Settings3 session = new Settings3(null);
        // loadStream with true fills the session, and each load replaces what is there, so the
        // count goes 2, then 1. A file of zero projects returns false and still leaves no
        // projects.
        assertTrue(session.loadStream(sessionFile(2), null, true));
        assertEquals(2, projectCount(session));
        assertTrue(session.load(sessionFile(1), null));
        assertEquals(1, projectCount(session));
        assertFalse(session.load(sessionFile(0), null), "a file without projects loads nothing");
        assertEquals(0, projectCount(session));
    }

    @Test
    void aSessionFileReadIntoTheOpenPlanJoinsItsProjects() throws Exception {
        Settings3 session = new Settings3(null);
        session.load(sessionFile(1), null);
        // With false and a map, loadStream adds the file's project to the one already loaded,
        // giving 2.
        assertTrue(session.loadStream(sessionFile(1), new java.util.TreeMap<>(), false));
        assertEquals(2, projectCount(session));
    }

    @Test
    void theReportExportWritesItsTitleAndHeaderFirst() throws Exception {
        Settings3 session = new Settings3(null);
        session.load(sessionFile(1), null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        session.export(new PrintStream(bytes, true, StandardCharsets.UTF_8), "Plan", "Rows", null, false, null, null);
        String[] lines = bytes.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals("Plan", lines[0]);
        assertEquals("Rows", lines[1]);
        // The single project has no rows, so only the title and header lines appear.
        assertEquals(2, lines.length, "a project without rows adds no line");
    }

    @Test
    void theArchiveHoldsEveryFileOfTheSessionFolderUnderItsRelativePath(@TempDir Path dir) throws Exception {
        Path folder = Files.createDirectories(dir.resolve("session/sub"));
        Files.writeString(dir.resolve("session/plan.bin"), "plan");
        Files.writeString(folder.resolve("notes.txt"), "notes");
        File zip = dir.resolve("session.zip").toFile();
        // The archive should hold files under paths relative to the session folder, with a forward
        // slash for the nested one.
        ArchiveAction.archive(dir.resolve("session"), zip);
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        // The order of zip entries is not asserted, so the names are sorted before comparing.
        names.sort(null);
        assertEquals(List.of("plan.bin", "sub/notes.txt"), names);
    }

    @Test
    void aRenameTakesANewFreeNameOnly(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("a.bin"), "a").toFile();
        Files.writeString(dir.resolve("taken.bin"), "b");
        // rename returns null when it refuses, as for a name another file in the folder already
        // has, or a blank one.
        assertNull(RenameAction.rename(file, "taken.bin"), "a name another file has is refused");
        assertNull(RenameAction.rename(file, " "), "an empty name is refused");
        File renamed = RenameAction.rename(file, "b.bin");
        assertNotNull(renamed);
        assertTrue(renamed.exists());
        assertFalse(file.exists());
    }

    @Test
    void theExportSavesTheWindowAsAPngOfItsSize(@TempDir Path dir) throws Exception {
        JPanel view = new JPanel();
        view.setBackground(Color.RED);
        view.setSize(40, 20);
        // The target is given without an extension, and the returned file's name ends in .png.
        // Callers must use the returned File, not the one passed in.
        File written = ExportAction.export(view, dir.resolve("view").toFile());
        assertTrue(written.getName().endsWith(".png"));
        BufferedImage image = ImageIO.read(written);
        assertEquals(40, image.getWidth());
        assertEquals(20, image.getHeight());
    }

    @Test
    void aPreviewPlacesTheObjectByTheKeyframeAndNoneTakesItBack() {
        DetailedRow row = new DetailedRow();
        geom.Matrix42 placement = AngleUtil.identity();
        placement.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));
        row.getProperties().put("placement", placement);
        PropertyMap taken = new PropertyMap();
        // taken keeps a copy of the original placement, which a null preview restores.
        taken.put("placement", new geom.Matrix42(placement));

        geom.Matrix42 move = AngleUtil.identity();
        move.setTranslation(new org.jogamp.vecmath.Vector3d(10, 0, 0));
        // Previewing the move adds its translation: x goes from 1 to 1 + 10 = 11.
        Event3.preview(row, new Config2.Transform(move), taken);
        assertEquals(11, row.captureSnapshot(row.getProperties()).x, 1e-6);

        // A null transform restores the placement from taken: x returns to 1, and y (m13) is still
        // 2.
        Event3.preview(row, null, taken);
        assertEquals(1, row.captureSnapshot(row.getProperties()).x, 1e-6);
        assertEquals(2, row.getTransform().m13, 1e-6);
    }
}
