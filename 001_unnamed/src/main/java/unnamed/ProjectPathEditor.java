package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Shows a known project in the project box by its folder, where the user may also type
 * another folder.
 */
class ProjectPathEditor extends BasicComboBoxEditor
{
	@Override
	public void setItem(Object item)
	{
		// Entries show as their root path; anything else passes through unchanged.
		super.setItem(item instanceof ProjectEntry entry ? entry.getRootPath() : item);
	}
}
