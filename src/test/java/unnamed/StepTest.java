/*
 * Tests how Highlighter's moveBy steps move the selected objects and its own frame. prepare comes
 * first and sets the manipulation mode and optional bounds. In TRANSLATE a step moves along the
 * axis by the amount, in ROTATE it turns about the axis by that angle, and in DEFAULT nothing
 * moves. The static lock flag keeps prepare from putting the frame at the centre of the bounds.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.Vector3;

/** What MeasureSpinnerPanel's step buttons rest on (the panel itself fails on its empty string table). */
class StepTest {

    @AfterEach
    void unlock() {
        // The lock is static, so it is cleared after each test to keep tests from affecting one
        // another.
        Highlighter.setLocked(false);
    }

    private static Vector3d placedAt(SceneObject object) {
        Vector3d at = new Vector3d();
        // The translation part of the placement matrix is the object's position.
        new Matrix4d(object.getTransformMatrix()).get(at);
        return at;
    }

    @Test
    void aTranslateStepMovesTheSelectedObjectsAlongTheAxisAndTheFrameWithThem() {
        Highlighter highlighter = new Highlighter();
        DetailedRow row = new DetailedRow();
        Selection selection = new Selection();
        selection.getItems().add(row);
        // A string has no placement, so the step skips it.
        selection.getItems().add("not placed");
        highlighter.prepare(null, ManipMode.TRANSLATE, null);
        // The axis (0, 2, 0) times 1.5 would be 3, but y ends at 1.5, so only the axis direction
        // counts and not its length.
        highlighter.moveBy(null, new Vector3(0, 2, 0), 1.5, selection);
        highlighter.moveBy(null, new Vector3(0, 0, 1), -0.5, selection);
        assertEquals(new Vector3d(0, 1.5, -0.5), placedAt(row));
        assertEquals(new Vector3d(0, 1.5, -0.5), new Vector3d(highlighter.getTransform().getOrigin()));
    }

    @Test
    void aRotateStepTurnsTheObjectAboutItsOwnOriginAndNothingMovesInTheDefaultMode() {
        Highlighter highlighter = new Highlighter();
        DetailedRow row = new DetailedRow();
        Selection selection = new Selection();
        selection.getItems().add(row);
        highlighter.prepare(null, ManipMode.TRANSLATE, null);
        highlighter.moveBy(null, new Vector3(1, 0, 0), 2, selection);
        highlighter.prepare(null, ManipMode.ROTATE, null);
        // A quarter turn about z keeps the position at (2, 0, 0) and swings the x axis onto y, so
        // m10 becomes 1.
        highlighter.moveBy(null, new Vector3(0, 0, 1), Math.PI / 2, selection);
        Matrix4d placement = new Matrix4d(row.getTransformMatrix());
        assertEquals(new Vector3d(2, 0, 0), placedAt(row));
        assertEquals(1.0, placement.m10, 1e-9);
        highlighter.prepare(null, ManipMode.DEFAULT, null);
        // In DEFAULT mode the step is ignored.
        highlighter.moveBy(null, new Vector3(1, 0, 0), 5, selection);
        assertEquals(new Vector3d(2, 0, 0), placedAt(row));
    }

    @Test
    void aLockedFrameStaysWhereItIs() {
        Highlighter highlighter = new Highlighter();
        Limits bounds = new Limits();
        bounds.include(2, 2, 2);
        bounds.include(4, 4, 4);
        Highlighter.setLocked(true);
        highlighter.prepare(null, ManipMode.TRANSLATE, bounds);
        // While locked, the frame keeps its origin at zero.
        assertEquals(new Vector3d(0, 0, 0), new Vector3d(highlighter.getTransform().getOrigin()));
        Highlighter.setLocked(false);
        highlighter.prepare(null, ManipMode.TRANSLATE, bounds);
        // Unlocked, the frame moves to the centre of the box from (2, 2, 2) to (4, 4, 4), which is
        // (3, 3, 3).
        assertEquals(new Vector3d(3, 3, 3), new Vector3d(highlighter.getTransform().getOrigin()));
    }
}
