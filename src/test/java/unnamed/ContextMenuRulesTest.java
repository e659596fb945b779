/*
 * Tests the flags behind the context menu's visibility and group entries. Per-view visibility is
 * set through Node4 and Document2 flag methods and read with isShownIn, isDrawnIn3D and
 * isDrawnInMap, and a registry root's document is checked for its locked and folded state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** What the context menu's entries rest on: per-view visibility (show, hide, isolate),
 * and the state of a group's elements (locked, folded). */
class ContextMenuRulesTest {

	@Test
	void hidingInEveryViewHidesInEachAndOneViewLeavesTheOthers() {
		Node4 node = new Node4();
		// After e(false, true) the node is hidden in the top view but still shown in 3D. After
		// g(false, true) it is hidden in POV, in 3D and for the ALL query.
		node.e(false, true);
		assertFalse(node.isShownIn(ViewType.TOP_VIEW));
		assertTrue(node.isShownIn(ViewType.VIEW3D));
		node.g(false, true);
		assertFalse(node.isShownIn(ViewType.POV) || node.isShownIn(ViewType.VIEW3D));
		assertFalse(node.isShownIn(ViewType.ALL));
	}


	@Test
	void documentIsHiddenInTheViewsItIsDrawnIn() {
		Document2 document = new Document2();
		// d(false, false) hides the document in 3D but leaves it drawn in the map, and g(true,
		// false) shows it again in every view.
		document.d(false, false);
		assertFalse(document.isDrawnIn3D());
		assertTrue(document.isDrawnInMap());
		document.g(true, false);
		assertTrue(document.isDrawnIn3D() && document.isShownIn(ViewType.ALL));
	}

	@Test
	void groupMenuTakesADocumentOfALockedTreeAsLockedAndAnEmptyOneAsFolded() {
		// A locked registry with no parts gives a root document that is locked and collapsed. Once
		// a part is created in an unlocked one, its root document is neither.
		Document2 locked = new Registry2(true, null).getRoot().getDocument();
		assertTrue(locked.isLocked());
		assertTrue(locked.isCollapsed());
		Registry2 open = new Registry2(false, null);
		open.create("part", 1, 10, null);
		assertFalse(open.getRoot().getDocument().isLocked() || open.getRoot().getDocument().isCollapsed());
	}
}
