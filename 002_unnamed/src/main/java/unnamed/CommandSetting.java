package unnamed;

import javax.swing.AbstractButton;

/**
 * A settings row that shows a button for a value of the item (a command to
 * run, a flag to toggle); the button is made from its description.
 */
public class CommandSetting extends ItemRow {
	final AbstractButton button;

	public CommandSetting(Messages label, Action2 key, Object target, ButtonFactory buttons, LayoutBuilder layout) {
		super(label, key, target, layout);
		// The button is made once, with the row, and the factory is not kept.
		this.button = buttons.create();
	}
}
