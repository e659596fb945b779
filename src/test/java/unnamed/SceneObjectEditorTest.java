/*
 * Checks what the scene object editor relies on. A Controller adds NamedParts in order with ids
 * that follow one another. Stops added to a part are kept in the same order as its prisms. A
 * placement built from rotations about x, y and z gives back those angles through AngleMath. A
 * SceneItem is moved by a Transform and put back from the PropertyMap saved before the move.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Transform;
import geometry.Vector32;

/**
 * What SceneObjectEditor (its own string table is empty, so it cannot load) rests on: a new part
 * joins the scene's parts, a stop added to it is listed with its prism row for row, the angles of a
 * placement.
 */
class SceneObjectEditorTest {

    @Test
    void aNewPartJoinsTheSceneAndItsStopsKeepTheirPrisms() {
        // A Controller made with null is enough to add and list parts.
        Controller scene = new Controller(null);
        NamedPart first = scene.s();
        scene.addAnimation(first);
        NamedPart part = scene.s();
        part.a("route");
        scene.addAnimation(part);
        // Parts are listed in the order they were added.
        assertEquals(List.of(first, part), scene.r());
        // Ids go up by one from one part to the next.
        assertEquals(first.getId() + 1, part.getId());
        assertEquals("route", part.getName());

        part.a(0, new Vector32(1f, 2f, 3f), 0.5f, "z", 60L, "end");
        // Both stops are inserted at index 0, so "start" ends up before "end", and the prisms
        // follow the same order.
        SceneNode start = part.a(0, new Vector32(0f, 0f, 1f), 0f, "x", 30L, "start");

        assertEquals("end", part.getOrderedNodes().get(1).o());
        assertEquals("start", part.prisms.get(0).getLabel());
        assertEquals("z", part.prisms.get(1).getMode());
        // The second prism keeps the position given with "end", whose y is 2.
        assertEquals(2.0, part.prisms.get(1).getPosition().y, 1e-9);
        assertSame(start, part.getOrderedNodes().get(0));
    }

    @Test
    void theAnglesOfAPlacementAreThoseItWasTurnedBy() {
        Transform x = new Transform();
        x.rotX(0.3);
        Transform y = new Transform();
        y.rotY(-0.2);
        Transform z = new Transform();
        z.rotZ(1.1);
        Transform t = new Transform();
        // The placement is composed as z, then y, then x, and the expected angles are listed in x,
        // y, z order.
        t.mul(z, y);
        t.mul(x);
        // The translation is set after the rotations and is expected to leave the angles
        // unchanged.
        t.setTranslation(new org.jogamp.vecmath.Vector3d(5, 6, 7));

        assertArrayEquals(new double[] { 0.3, -0.2, 1.1 }, AngleMath.a(t), 1e-9);
    }

    @Test
    void anItemMovedByTheToolsIsPutBackFromItsSavedProperties() {
        SceneItem item = () -> "box";
        PropertyMap saved = item.A();

        Transform move = new Transform();
        move.setIdentity();
        move.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));
        item.a(move, saved, true, true, true);
        // The second move uses properties read after the first, so the two moves add up: 2 on x
        // and 6 on z.
        item.a(move, item.A(), true, true, true);
        assertEquals(2.0, item.g().m03, 1e-9);
        assertEquals(6.0, item.B().m23, 1e-9);

        Transform identity = new Transform();
        identity.setIdentity();
        // Applying the identity with the properties saved before any move brings y back to 0.
        item.a(identity, saved, true, true, true);
        assertEquals(0.0, item.g().m13, 1e-9);
    }
}
