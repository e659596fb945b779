/*
 * Tests ImportOptions.resolve, which finds or creates nested option groups, each mirrored by a
 * DetailedRow whose labels match the path. It also checks that firing a change on the model stamps
 * a group's row with a last-change time, and that Document2.toPoint turns degrees into metres on a
 * sphere.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** What the 002 ImportTask rests on (its own class init fails on its empty string table). */
class ImportTaskTest {

    @Test
    void importPathFindsAGroupIgnoringCaseAndMakesTheMissingOnes() {
        ImportOptions top = new ImportOptions();
        DetailedRow root = new DetailedRow(top);
        // The empty segment is skipped, so rows Site and North are made under the root row.
        ImportOptions made = top.resolve(new String[] {"Site", "", "North"}, true, true, true, true);
        assertNotNull(made);
        assertEquals("North", made.getRow().getLabel());
        assertEquals("Site", made.getRow().getParent().getLabel());
        assertSame(root, made.getRow().getParent().getParent());
        // Names match without regard to case; with the second flag false even an existing path
        // gives null, and with the first flag false a missing name gives null.
        assertSame(made, top.resolve(new String[] {"site", "NORTH"}, false, true, true, true));
        assertNull(top.resolve(new String[] {"site", "NORTH"}, false, false, true, true));
        assertNull(top.resolve(new String[] {"South"}, false, true, true, true));
        assertSame(top, made.getModel());
    }

    @Test
    void aChangeGivenToTheTreeDatesTheRowOfTheOptions() {
        ImportOptions top = new ImportOptions();
        new DetailedRow(top);
        ImportOptions group = top.resolve(new String[] {"A"}, true, false, false, false);
        assertNull(group.getRow().getLastChange());
        // The row has no last change until a STRUCTURE_MODIFIED event is fired on its model.
        group.getModel().fireChange(ChangeType.STRUCTURE_MODIFIED, group, false, null);
        assertNotNull(group.getRow().getLastChange());
    }

    @Test
    void geographicPositionBecomesMetresOnTheSphere() {
        Config2.Point3 p = new Document2().toPoint(90, 0, 12.5, true);
        // 90 degrees becomes x = 6,371,000 × π/2, about 10,007,543 m.
        assertEquals(6371000.0 * Math.PI / 2, p.x, 1e-6);
        assertEquals(0.0, p.y, 1e-9);
        assertEquals(12.5, p.z, 1e-9);
    }
}
