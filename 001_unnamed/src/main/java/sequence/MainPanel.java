package sequence;

import javax.swing.JPanel;

import unnamed.ItemEditorPanel;

/**
 * The part of the cell editor (ItemEditorPanel) that holds its hand-set rows (value, picked cells,
 * position, action): made by the editor, it takes its place in it below the automatic check box.
 * (The build's {@code page.MainPanel} is a page window's content and the 002 {@code MainPanel} a main
 * window's: other things.)
 */
@SuppressWarnings("serial")
public class MainPanel extends JPanel {

	public MainPanel(ItemEditorPanel owner) {
		// The panel adds itself while it is being built. Making it is what places it, and the
		// order it is made in sets its place among the editor's children.
		owner.add(this);
	}
}
