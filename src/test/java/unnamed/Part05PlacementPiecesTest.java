package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import geom.Point4;

import org.junit.jupiter.api.Test;

/** The rules PlacementExporter's run state (RunContext) rests on. */
class Part05PlacementPiecesTest {

    private static Bound group(String name) {
        return new Bound() {
            public Object getGraphic() { return null; }
            public Object getTarget() { return name; }
        };
    }

    @Test
    void theRunStopsWhenItOrItsOwnerIsCancelled() {
        Owner owner = new Owner();
        RunContext context = new RunContext(owner, false, 0.0, 1.0);
        assertFalse(context.isCancelled());
        owner.cancel();
        assertTrue(context.isCancelled());

        RunContext alone = new RunContext(null, false, 0.0, 1.0);
        alone.cancel();
        assertTrue(alone.isCancelled());
        assertTrue(Reporter.checkCanceled(alone));
    }

    @Test
    void theStartAndTheWallsAreGivenOnlyInTheBoundDocument() {
        Document2 document = new Document2();
        Point4 start = new Point4(1, 2, 3);
        RunContext context = new RunContext(null, false, 0.0, 1.0);
        context.bind(start, document);
        context.wallA = new Point4(0, 0, 0);
        context.wallB = new Point4(0, 0, 5);

        assertSame(start, context.pointFor(document));
        assertSame(context.wallA, context.volumeStart(document));
        assertSame(context.wallB, context.volumeEnd(document));

        Document2 other = new Document2();
        assertNull(context.pointFor(other));
        assertNull(context.volumeStart(other));
        assertNull(context.volumeEnd(other));
    }

    @Test
    void theItemsAreTheRunsConstraintsEachBoundToItsGroup() {
        Bound a = group("a");
        Bound b = group("b");
        RunContext context = new RunContext(null, false, 0.0, 1.0);
        context.setItems(List.of(a, b));
        context.setItems(List.of(b));

        List<Constraint> constraints = context.getConstraints();
        assertEquals(1, constraints.size());
        assertSame(b, constraints.get(0).getBound());
        assertEquals(1.0, constraints.get(0).getWeight());

        context.setItems(null);
        assertTrue(context.getConstraints().isEmpty());
    }
}
