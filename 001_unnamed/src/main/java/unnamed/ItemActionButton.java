package unnamed;

import javax.swing.JButton;

/**
 * A button standing for an item of the program: pressing it applies the item to its editor
 * (ApplyAction: the item becomes the editor's selected item, or, if it was already, the
 * selection is cleared).
 */
@SuppressWarnings("serial")
public class ItemActionButton extends JButton {

	final Executable item;

	private final Application2 editor;

	public ItemActionButton(Application2 editor, Executable item, String name) {
		super(name);
		this.editor = editor;
		this.item = item;
		// Added after editor and item are set, since the action is given this button while it is
		// still being built.
		addActionListener(new ApplyAction(this, editor, name, this));
	}

	/** The editor the button's item is applied to. */
	public Application2 getEditor() {
		return editor;
	}
}
