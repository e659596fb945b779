package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * A tree table over a {@link TreeState}: the state follows the rows the user opens and
 * closes, and a reload opens them again. The table hands its own mouse and key events to
 * itself, so that a table built on it only overrides the callbacks it uses.
 */
public class TreeView extends JXTreeTable implements MouseListener, KeyListener {

	private final TreeState state;
	private boolean modified;

	public TreeView(TreeState state) {
		super(state);
		this.state = state;
		addTreeExpansionListener(new TreeExpansionHandler());
		addMouseListener(this);
		addKeyListener(this);
	}

	public TreeState getState() {
		return state;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return modified;
	}

	/** The model its rows are edited in; a plain tree table edits none. */
	protected Node2 createEditorModel() {
		return null;
	}

	/** Reads the model again and opens the rows the state keeps expanded. */
	public void reload() {
		// Setting the model rebuilds the rows, so the stored expansion is opened again below.
		setTreeTableModel(state);
		TreeEntryNode root = state.getRoot();
		// The root itself is not tested, and the walk starts from its children.
		for (TreeEntryNode child : root.getChildren()) {
			expandStored(child, new TreePath(root).pathByAddingChild(child));
		}
	}

	private void expandStored(TreeEntryNode node, TreePath path) {
		// A row not stored as expanded ends the walk there, and rows below it stay closed even
		// where they are stored as expanded.
		if (!state.isExpanded(node)) {
			return;
		}
		expandPath(path);
		for (TreeEntryNode child : node.getChildren()) {
			expandStored(child, path.pathByAddingChild(child));
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
