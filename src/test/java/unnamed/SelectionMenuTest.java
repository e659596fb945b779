/*
 * EventDispatcher keeps one filter set shared by all callers: a clip mode files a FilterEntry for
 * a node, NONE takes it away, and a highlight files an ISOLATE entry for its Label. A toggle item
 * shows the text of its current state and, when run, hands the other state to its setter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import clipping.ClipMode;
import clipping.FilterEntry;
import geometry.ClipPlane;

/**
 * What the selection menu rests on (SelectionMenuBuilder itself has an empty string table: it cannot load):
 * the clip of a node found in the filter set as an element, the highlight at a picked point, the union toggle.
 */
class SelectionMenuTest {

	/**
	 * The filter set is static, so entries filed by one test would otherwise still be found by the
	 * next.
	 */
	@AfterEach
	void clearClips() {
		EventDispatcher.getFilters().clear();
	}

	@Test
	void aNodesClipIsFoundAsAnElementOfTheSelectionUntilItIsTakenAway() {
		Node4 node = new Node4();
		EventDispatcher.applyClip(node, ClipMode.EXCLUDE);

		Element3 element = EventDispatcher.getFilters().find(node);
		assertInstanceOf(FilterEntry.class, element);
		assertEquals(ClipMode.EXCLUDE, ((FilterEntry) element).getClipMode());
		assertSame(node, element.getTarget());

		// NONE removes the entry instead of storing a NONE mode, so find gives null.
		EventDispatcher.applyClip(node, ClipMode.NONE);
		assertNull(EventDispatcher.getFilters().find(node));
	}

	@Test
	void aHighlightIsolatesTheCubeAroundThePointAndIsVisibleOnlyWhereItReachesThePoints() {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(1, 1, 1);

		// The box spans the unit cube, so (0.5,0.5,0.5) lies inside and (5,5,5) well outside; only
		// the first label is expected visible, and 0.2 comes back as its boundary width.
		Label inside = EventDispatcher.applyHighlight(null, box, new ClipPlane(0.5, 0.5, 0.5), 0.2);
		Label far = EventDispatcher.applyHighlight(null, box, new ClipPlane(5, 5, 5), 0.2);

		assertTrue(inside.isVisible());
		assertFalse(far.isVisible());
		assertEquals(ClipMode.ISOLATE, ((FilterEntry) EventDispatcher.getFilters().find(inside)).getClipMode());
		assertEquals(0.2, inside.getBoundary().getWidth(), 1e-9);
	}

	@Test
	void theToggleReadsAsItsStateAndHandsTheOtherState() {
		AtomicReference<Boolean> union = new AtomicReference<>(true);
		ToggleMenuFactory toggle = ToggleMenuFactory.create(new ItemIcon("to intersection"), new ItemIcon("to union"),
				union::set, union::get).setAlignment(Alignment.NONE);

		assertEquals("to intersection", toggle.getText());
		// Running the action hands the setter the opposite of the getter's value, true to false
		// here, and the text follows.
		toggle.getAction().run();
		assertFalse(union.get());
		assertEquals("to union", toggle.getText());
	}
}
