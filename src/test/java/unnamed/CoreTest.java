/*
 * Checks core model pieces one at a time: bounds that grow with included points, a folder
 * migration, option serialization, attribute lookup on the host, per-node property maps, a tree of
 * asset documents, formats, view state and an action that stops running views. Registry keeps a
 * static instance, so the registry test and the last action test work on shared state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreTest {

    @Test
    void limitsAreSetOnceSomethingIsIncludedAndFlatOnesAreDegenerate() {
        Limits limits = new Limits();
        assertFalse(limits.isSet());
        assertTrue(limits.isEmpty());
        // A single point sets the limits but spans no volume, so they still count as empty and
        // degenerate.
        limits.include(1, 2, 3);
        assertTrue(limits.isSet());
        assertTrue(limits.isEmpty());
        assertTrue(limits.isDegenerate());
        limits.include(2, 3, 3);
        assertFalse(limits.isEmpty());
        // (1,2,3) and (2,3,3) share z = 3, so the box has size in x and y but none in z; z = 4
        // gives it all three.
        assertTrue(limits.isDegenerate(), "flat along z");
        limits.include(2, 3, 4);
        assertFalse(limits.isDegenerate());
    }

    @Test
    void migrationIsAppliedOnlyOncePreparedAndBacksTheOldFilesUp(@TempDir Path dir) throws Exception {
        Path oldMods = Files.createDirectories(dir.resolve("old/sub"));
        Files.writeString(oldMods.resolve("a.txt"), "A");
        File backup = dir.resolve("backup").toFile();
        File fresh = dir.resolve("new").toFile();
        Migration migration = new Migration(backup);

        // Before prepare, apply moves nothing, so the new folder is not even created.
        migration.apply(dir.resolve("old"));
        assertFalse(fresh.exists(), "nothing is moved before prepare");

        assertEquals(MigrationResult.SUCCESS, migration.prepare(fresh));
        migration.apply(dir.resolve("old"));
        // After a successful prepare, the old tree shows up in both the new folder and the backup,
        // keeping the relative path sub/a.txt.
        assertEquals("A", Files.readString(fresh.toPath().resolve("sub/a.txt")));
        assertEquals("A", Files.readString(backup.toPath().resolve("sub/a.txt")));
    }

    @Test
    void migrationIsNotPreparedForAFile(@TempDir Path dir) throws Exception {
        File file = Files.writeString(dir.resolve("f"), "x").toFile();
        // prepare fails for a plain file and for null instead of throwing.
        assertEquals(MigrationResult.FAILED, new Migration(dir.toFile()).prepare(file));
        assertEquals(MigrationResult.FAILED, new Migration(dir.toFile()).prepare(null));
    }

    @Test
    void extensionOptionsAreWrittenAndReadInOrder() throws Exception {
        Extension written = new Extension();
        written.optionA.value = true;
        written.optionD.value = true;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only A and D are set before writing; reading takes the options in the same order, so B
        // and F come back false.
        written.writeData(new DataOutputStream(bytes), "s", false, null);
        Extension read = new Extension();
        read.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "s");
        assertTrue(read.optionA.value);
        assertFalse(read.optionB.value);
        assertTrue(read.optionD.value);
        assertFalse(read.optionF.value);
    }

    @Test
    void hostFindsCommonAttributesAndTellsActiveValues() {
        Host host = Host.getInstance();
        assertSame(Attribute.NAME, host.findAttribute(" name ", null));
        assertNull(host.findAttribute("nothing", null));
        assertTrue(Host.isActive(Boolean.TRUE));
        assertTrue(Host.isActive("Yes"));
        // isActive accepts TRUE, the text "Yes" and a nonzero number; 0 and null are not active.
        assertTrue(Host.isActive(2));
        assertFalse(Host.isActive(0));
        assertFalse(Host.isActive(null));
        assertTrue(host.getLogLevel() >= 0 && host.getLogLevel() <= 2);
    }

    @Test
    void registryKeepsOnePropertyMapPerNodeAndKind() {
        Node4 node = new Node4();
        PropertyMap labels = Registry.getProperties(node, "label");
        labels.put("k", "v");
        // The map is kept per node and kind: the same pair gives the same map, another kind a
        // different one, a null node none.
        assertSame(labels, Registry.getProperties(node, "label"));
        assertNotSame(labels, Registry.getProperties(node, "other"));
        assertNull(Registry.getProperties(null, "label"));
        Registry fresh = Registry.createDefault();
        // createDefault replaces the instance getInstance returns; the new registry starts
        // inactive and has no view dockables after flush.
        assertSame(fresh, Registry.getInstance());
        assertFalse(fresh.isActive());
        fresh.flush();
        assertTrue(fresh.getViewDockables().isEmpty());
    }

    @Test
    void assetTreeMakesDocumentsUnderItsRootAndMarksChanges() {
        Registry2 tree = new Registry2(false, null);
        AssetDescriptor a = tree.create("a", 0, 10L, null);
        AssetDescriptor b = tree.create("b", 1, 5L, a);
        assertEquals("b", b.getDocument().getName());
        assertSame(tree, b.getRegistry());
        assertSame(tree, tree.getRoot().getBroadcaster());
        List<Long> sizes = new ArrayList<>();
        tree.forEachNode(d -> sizes.add(d.getSize()));
        // Three nodes are visited: the root with size 0, then a and b with the sizes they were
        // created with.
        assertEquals(List.of(0L, 10L, 5L), sizes);
        tree.link(a, b, true);
        assertNull(b.getDocument().getModified());
        tree.fireChange(ChangeType.STRUCTURE_MODIFIED, b, false, null);
        // link leaves the document unmodified; only the STRUCTURE_MODIFIED change fired for b
        // stamps it.
        assertNotNull(b.getDocument().getModified());
        assertNull(new Registry2(true, null).create("x", 0, 0L, null), "a locked tree takes nothing");
    }

    @Test
    void formatOfABranchFollowsItsGraphics() {
        assertEquals(Format.FORMAT_POINT_CLOUD_DEFAULT, Format.forBranch(new BranchSource()));
        assertEquals(Format.FORMAT_POINT_CLOUD_DEFAULT, Format.forBranch(null));
        assertFalse(Format.FORMAT_POINT_CLOUD_DEFAULT.getFileName().isEmpty());
    }

    @Test
    void tracerSeesTheWholeSphere() {
        geometry.Point2 size = new Tracer(new geometry.Point3(), null, 0.01).getSize();
        // The size spans the whole sphere: 2π around and π from pole to pole.
        assertEquals(2 * Math.PI, size.x, 1e-12);
        assertEquals(Math.PI, size.y, 1e-12);
    }

    @Test
    void viewTitleDetailsListTheShownQualitiesAndTheLaneWhileWorking() {
        ObjectRef view = new ObjectRef();
        view.setQualityEnabled(ImageQuality.UHD, true, false);
        view.setQualityEnabled(ImageQuality.SCAN, true, false);
        view.setQualityEnabled(ImageQuality.UHD, false, true);
        view.setLane(3);
        // Turning UHD off again leaves only SCAN; passing true also lists the lane, 3.
        assertEquals(List.of("SCAN"), view.getTitleDetails(false));
        assertEquals(List.of("SCAN", "3"), view.getTitleDetails(true));
    }

    @Test
    void viewSnapsOnlyWhileActiveAndInteractiveAndTogglesFlying() {
        ObjectRef view = new ObjectRef();
        assertFalse(view.isSnapEnabled());
        view.setActive(true);
        assertTrue(view.isSnapEnabled());
        view.setInteractive(false);
        // Snapping needs the view to be both active and interactive.
        assertFalse(view.isSnapEnabled());
        view.setInteractive(true);
        view.prepareDispose();
        // prepareDispose makes the view inactive; fly mode starts off until toggleFlyWalk turns it
        // on.
        assertFalse(view.isActive());
        assertFalse(view.isFlyMode());
        view.toggleFlyWalk();
        assertTrue(view.isFlyMode());
        view.setBorderVisible(false);
        assertNull(view.getBorder());
    }

    @Test
    void runSelectedActionStopsTheRunningViewsAndFlushesTheRegistry() {
        new RunSelectedAction(null, null, "run", null).actionPerformed(null);
        // Run with every argument null, the action leaves the shared registry inactive with no
        // view dockables.
        assertFalse(Registry.getInstance().isActive());
        assertTrue(Registry.getInstance().getViewDockables().isEmpty());
    }
}
