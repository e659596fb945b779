package unnamed;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * The text component of a property menu's row, described with the menu's {@link State} (shown as
 * the {@link Visibility} of the same name).
 */
public class TextAreaSpec extends ComponentConfig {

	/** What a text row's button does when no other action is given: the row's text goes to the log. */
	public static final Action DEFAULT_ACTION = ButtonFactory.toAction(() -> Log.log.debug("text row"));

	public TextAreaSpec(Messages label, Messages description, State state, Class<? extends JComponent> type, Integer columns,
			Boolean fill) {
		// A null fill counts as false.
		super(label, description, visibilityOf(state), type, columns, fill != null && fill, null, null);
	}

	public TextAreaSpec(Messages label, Messages description, State state, Class<? extends JComponent> type) {
		super(label, description, visibilityOf(state), type);
	}

	/** The visibility of the state's name; null for a state no row has (a running effect's). */
	private static Visibility visibilityOf(State state) {
		for (Visibility visibility : Visibility.values()) {
			if (state != null && visibility.name().equals(state.name())) {
				return visibility;
			}
		}
		return null;
	}
}
