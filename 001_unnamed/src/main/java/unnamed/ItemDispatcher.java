package unnamed;

/**
 * Opens an item of the scene for editing from an editor's dialog (the cell editor's action button):
 * the item becomes the program's selected one, which its tools and editors work on, and the views
 * are redrawn to show it.
 */
public class ItemDispatcher {

	/** Opens a node of the scene from the dialog. */
	public void open(Node4 node, MainDialog dialog) {
		select(node);
	}

	/** Opens a document of the scene from the dialog. */
	public void open(Document2 document, MainDialog dialog) {
		select(document);
	}

	/** Opens a graphic from the dialog. */
	public void editGraphic(Graphic graphic, OptionDialog dialog) {
		select(graphic);
	}

	/** Opens a row of graphics from the dialog. */
	public void editRow(DetailedRow row, OptionDialog dialog) {
		select(row);
	}

	/** Opens the scene object for editing. */
	public void edit(SceneObject object) {
		select(object);
	}

	private void select(Object item) {
		AppContext3 context = AppContext3.getInstance();
		// With no context yet, nothing is selected and no view is redrawn.
		if (context == null) {
			return;
		}
		// Selects first, so the redraw that follows already shows the new item.
		context.select(item);
		context.refreshViews();
	}
}
