package unnamed;

/**
 * What the editor of a button setting works with: the setting's context and the factory of the button
 * it shows (also the value the setting falls back to when the button is pressed).
 */
public class ButtonSource extends ValueContext {

	final ButtonFactory factory;

	public ButtonSource(ColumnFactory settings, Column attribute, Messages labelKey, Messages nameKey, ButtonState state,
			ButtonFactory factory) {
		// The binding type of this context is always BUTTON.
		super(settings, attribute, BindingType.BUTTON, labelKey, nameKey, state);
		this.factory = factory;
	}
}
