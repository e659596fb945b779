package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The middle of the sequence dialog: the parts its flags name, one under the other: 1 the sequence's fields
 * (name, position), 2 the table of its cells, 4 the editor of a new cell beside the table.
 */
@SuppressWarnings("serial")
class TabPanel extends JPanel {

	/**
	 * Bit values, so flags combine with OR: FIELDS | EDITOR is 5.
	 */
	static final byte FIELDS = 1;
	static final byte TABLE = 1 << 1;
	static final byte EDITOR = 1 << 2;

	TabPanel(final SequenceEditDialog owner, byte flags) {
		setLayout(new MigLayout("", "[grow]", ""));
		if ((flags & FIELDS) != 0) {
			JPanel fields = new JPanel();
			owner.buildFieldsPanel(fields);
			add(fields, "growx, wrap");
		}
		// Made even when TABLE is clear, since the editor builder also receives it.
		JPanel tablePanel = new JPanel();
		if ((flags & TABLE) != 0) {
			owner.buildTablePanel(this, tablePanel);
		}
		if ((flags & EDITOR) != 0) {
			owner.buildEditorPanel(this, tablePanel);
		}
	}
}
