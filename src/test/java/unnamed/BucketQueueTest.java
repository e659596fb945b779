/*
 * Tests the pieces one at a time. Nodes go into a Bucket by distance, and nested CellViews inside
 * a Game are visited through a callback whose return value decides whether to go deeper. A
 * RenderContext from Capturable rates boxes built by box() by their size on screen.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * What the queue of nodes to load (BucketQueue, empty string table: it cannot load) rests on: a
 * bucket sorting nodes by distance, the grid of cells visited coarse to fine, and a view's ranking
 * context.
 */
class BucketQueueTest {

	@Test
	void aBucketPutsNearNodesBeforeFarOnes() {
		Bucket bucket = new Bucket();
		Node4 near = new Node4();
		Node4 far = new Node4();
		// The first add returns 1. Distance 1000 lands in slot 9 and distance 0.5 in slot 0, so
		// slots run from near to far.
		assertEquals(1, bucket.add(far, 1000));
		bucket.add(near, 0.5);
		assertTrue(bucket.getSlots()[0].contains(near));
		assertTrue(bucket.getSlots()[9].contains(far));
	}

	@Test
	void aCellTurnedDownIsNotLookedInto() {
		Game game = new Game();
		CellView coarse = new CellView("a", box(10));
		CellView fine = new CellView("a1", box(1));
		coarse.children.add(fine);
		CellView other = new CellView("b", box(1));
		game.add(coarse);
		game.add(other);
		List<String> seen = new ArrayList<>();
		// The callback records each label and returns false only for "a", so a1 is skipped while
		// the sibling b is still visited.
		game.visitCells(cell -> seen.add(cell.getLabel()) && !cell.getLabel().equals("a"));
		assertEquals(List.of("a", "b"), seen);
	}

	@Test
	void aCellHandsOnItsNodesAndCostsTheirWeight() {
		CellView cell = new CellView("a", box(1));
		cell.add(new Node4());
		cell.add(new Node4());
		List<Object> seen = new ArrayList<>();
		cell.forEachItem(seen::add);
		assertEquals(2, seen.size());
		assertTrue(seen.get(0) instanceof Node4);
		// Two nodes give a cost of 2.
		assertEquals(2, cell.getCost());
	}

	@Test
	void aViewRanksABoxByItsSizeOnScreen() {
		// A context built from a null argument is still active.
		RenderContext context = new Capturable().createContext(null);
		assertTrue(context.isActive());
		BoundingBox near = box(8);
		BoundingBox far = new BoundingBox();
		// far is the same 8-unit box moved to z -200 to -192, so it covers fewer pixels than near
		// at the origin. Only near reaches ListFilter.minPixels.
		far.include(0, 0, -200);
		far.include(8, 8, -192);
		assertTrue(context.getPixelSize(near) > context.getPixelSize(far));
		assertTrue(context.passesScreenLimit(near, ListFilter.minPixels));
		assertFalse(context.passesScreenLimit(far, ListFilter.minPixels));
	}

	private static BoundingBox box(double size) {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(size, size, size);
		return box;
	}
}
