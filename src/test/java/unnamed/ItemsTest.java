package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * What the item selector panel (001) and its twin the tag panel (002) rest on (both have empty
 * string tables and cannot load): the views to choose from and the one selected, the node an item
 * event is about.
 */
class ItemsTest {

	@Test
	void theViewSelectedIsTheLibraryItemLastSelected() {
		AppContext3 context = new AppContext3(null, null);
		LibraryItem view = new LibraryItem("north", null, null);
		context.select(view);
		assertSame(view, context.getSelectedItem());
		// Selecting something that is not a LibraryItem falls back to the camera's default item,
		// or to null when there is no camera.
		context.select("no view");
		assertEquals(App.getInstance().getCamera() == null ? null : App.getInstance().getCamera().getDefaultItem(),
				context.getSelectedItem());
	}

	@Test
	void withoutACameraThereAreNoViewsToChooseFrom() {
		// This is checked only when there is no camera; with one, the count depends on the camera.
		if (App.getInstance().getCamera() == null)
			assertEquals(0, AppContext3.getItems(true).length);
	}

	@Test
	void anItemEventIsAboutItsDocumentWhereThatIsANode() {
		Node4 node = new Node4();
		// The event's source is kept only when it is a Node4; any other object gives null.
		assertSame(node, new DocumentEvent2(ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH, node, null, false).getSource());
		assertNull(new DocumentEvent2(ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH, "text", null, false).getSource());
	}
}
