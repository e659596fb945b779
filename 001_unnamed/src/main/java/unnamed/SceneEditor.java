package unnamed;

/**
 * The scene editor the main window hands scene items to: the document
 * (the selected item of its tree) that new nodes and documents go into.
 */
public class SceneEditor {

	private static SceneEditor instance;

	private Document2 selection;

	/** Opens the editor: it is the one items are handed to from now on. */
	public SceneEditor() {
		// Each new editor replaces the one before as the instance that getInstance returns.
		instance = this;
	}

	/** The open scene editor; none when the editor is not open. */
	public static SceneEditor getInstance() {
		return instance;
	}

	/** Picks the actor in the editor; a document picked becomes the item new things go into. */
	public void selectActor(Actor actor) {
		// The two checks are independent: an actor that is both a Document2 and a Node4 sets both,
		// and other actors change neither.
		if (actor instanceof Document2 document) {
			selection = document;
		}
		if (actor instanceof Node4 node) {
			selectedNode = node;
		}
	}

	/** The selected item of the editor: the document new nodes and documents go into. */
	public Document2 getSelection() {
		return selection;
	}

	/** Adds the node to the target document; {@code done} (may be null) runs after. */
	public void attachNode(Node4 node, Document2 target, Runnable done) {
		Application2 application = Application2.getInstance();
		// Without an application the node gets mode id -1.
		node.setModeId(application == null ? -1 : application.getCreateMode());
		target.addNode(node);
		// done runs only when addNode returns normally. An exception skips it.
		if (done != null) {
			done.run();
		}
	}

	/** Adds the document under the target document; {@code done} (may be null) runs after. */
	public void attachDocument(Document2 document, Document2 target, Runnable done) {
		target.addChild(document);
		// done runs only when addChild returns normally.
		if (done != null) {
			done.run();
		}
	}

	private Node4 selectedNode;

	/** The node picked last in the editor; null when none is. */
	public Node4 getSelectedNode() {
		return selectedNode;
	}

	/** Picks the actor that a window (the record view) hands over, as {@link #selectActor} does. */
	public void a(Actor actor, KeyHandler window) {
		selectActor(actor);
	}
}
