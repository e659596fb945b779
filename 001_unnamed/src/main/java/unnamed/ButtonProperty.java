package unnamed;

import javax.swing.AbstractButton;

/**
 * A row of a property menu that shows a button for a property of an object (a command to run,
 * a flag to toggle); the button is made from its description and may be given another action.
 */
public class ButtonProperty extends PropertyItem {
	final AbstractButton button;

	public ButtonProperty(Messages label, Action2 key, Object target, ButtonFactory interaction, LayoutBuilder layout) {
		super(label, key, target, layout);
		// The button is made once, when the row is built; later changes to the factory do not
		// reach it.
		this.button = interaction.create();
	}
}
