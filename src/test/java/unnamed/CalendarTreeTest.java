/*
 * Tests the node tree over Item2 resources: adding and finding children, reading filePath through
 * evaluate, building a PageView tree that mirrors the nodes, and removing a node. A node with no
 * resource evaluates filePath to an empty string.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The calendar's node tree (002 TreeNode) over model resources, as ModelEventBroadcaster builds it. */
class CalendarTreeTest {

	@Test
	void treeOfResourcesBuildsItsPages() {
		TreeNode root = new TreeNode(null);
		Item2 first = new Item2("a/first.dat");
		Item2 second = new Item2("a/second.dat");
		root.addChild(first);
		root.addChild(second);
		// The account gives the first resource's page one child, which is what the later
		// child-count assert relies on.
		first.getItems().add(new Account());

		assertSame(root, root.findNode(second).getParent());
		assertEquals("a/first.dat", root.getChildren().get(0).evaluate("filePath"));

		PageView page = root.buildResult(true);
		assertSame(root, page.getEntry());
		assertEquals(2, page.getChildren().size());
		// the first resource's page holds its account
		assertEquals(1, page.getChildren().get(0).getChildren().size());
		// The built page tree refuses additions.
		assertThrows(UnsupportedOperationException.class, () -> page.add(new PageView()));
	}

	@Test
	void removedResourceIsNoLongerFound() {
		TreeNode root = new TreeNode(null);
		Item2 item = new Item2("b.dat");
		root.addChild(item);
		root.removeNode(item);
		assertNull(root.findNode(item));
		assertTrue(root.isLeaf());
		assertEquals("", new TreeNode(null).evaluateToString("filePath"));
	}
}
