package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of the font combo box: shows the family of the chosen font, and takes a typed
 * name as the listed font of that name (ignoring case), else keeps the chosen one.
 */
class ComboEditor extends BasicComboBoxEditor {
	final FontComboBox owner;

	ComboEditor(FontComboBox owner) {
		this.owner = owner;
	}

	@Override
	public void setItem(Object item) {
		editor.setText(item == null ? "" : item.toString());
	}

	@Override
	public Object getItem() {
		// Blanks around the typed text are trimmed before matching.
		String text = editor.getText().trim();
		for (int i = 0; i < owner.getItemCount(); i++) {
			Object item = owner.getItemAt(i);
			if (item != null && item.toString().equalsIgnoreCase(text)) {
				return item;
			}
		}
		// When no listed name matches, the selected item is kept, so typed text never becomes a
		// new item.
		return owner.getSelectedItem();
	}
}
