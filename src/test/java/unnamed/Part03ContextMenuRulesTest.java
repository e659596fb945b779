package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** What the context menu's entries rest on: per-view visibility (show, hide, isolate). */
class Part03ContextMenuRulesTest {

	@Test
	void hidingInEveryViewHidesInEachAndOneViewLeavesTheOthers() {
		Node4 node = new Node4();
		node.e(false, true);
		assertFalse(node.isShownIn(ViewType.TOP_VIEW));
		assertTrue(node.isShownIn(ViewType.VIEW3D));
		node.g(false, true);
		assertFalse(node.isShownIn(ViewType.POV) || node.isShownIn(ViewType.VIEW3D));
		assertFalse(node.isShownIn(ViewType.ALL));
	}

}
