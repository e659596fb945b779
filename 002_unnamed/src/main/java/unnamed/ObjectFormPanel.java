package unnamed;

import javax.swing.JPanel;

/**
 * The part of the key frame editor (ObjectPropertiesPanel2) that holds its hand-set rows (time, linked entries,
 * position, item): made by the editor, it takes its place in it below the editor's check box, which takes it
 * out and puts it back (CheckBoxToggleListener). (The twin of the cell editor's sequence.MainPanel.)
 */
@SuppressWarnings("serial")
class ObjectFormPanel extends JPanel {

	ObjectFormPanel(ObjectPropertiesPanel2 owner) {
		// The panel adds itself to the owner while it is built, so creating it is enough to place
		// it in the editor.
		owner.add(this);
	}
}
