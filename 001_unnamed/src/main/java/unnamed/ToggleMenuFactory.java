package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * A menu entry that switches a setting between two states: it reads as the first label while the
 * state is on and as the second while it is off; choosing it hands the listener the other state.
 */
public class ToggleMenuFactory extends BaseMenuItem {

	private final Messages onLabel;
	private final Messages offLabel;
	private final Supplier<Boolean> state;
	private Alignment alignment = Alignment.NONE;

	private ToggleMenuFactory(Messages onLabel, Messages offLabel, Consumer<Boolean> listener, Supplier<Boolean> state) {
		// The listener gets the opposite of the current state. A null state counts as off, so the
		// listener then gets true.
		super(onLabel, false, (String) null, () -> listener.accept(!Boolean.TRUE.equals(state.get())));
		this.onLabel = onLabel;
		this.offLabel = offLabel;
		this.state = state;
	}

	public static ToggleMenuFactory create(Messages onLabel, Messages offLabel, Consumer<Boolean> listener, Supplier<Boolean> state) {
		return new ToggleMenuFactory(onLabel, offLabel, listener, state);
	}

	/** Where the entry's text stands in the menu (NONE: where the menu puts it). */
	public ToggleMenuFactory setAlignment(Alignment alignment) {
		this.alignment = alignment;
		return this;
	}

	@Override
	public String getText() {
		Messages label = Boolean.TRUE.equals(state.get()) ? onLabel : offLabel;
		// A missing label shows as empty text.
		return label == null ? "" : label.toString();
	}

	@Override
	public JMenuItem createMenu() {
		JMenuItem item = super.createMenu();
		// Only CENTER and TOP change the item; NONE and any other alignment keep the item's
		// default placement.
		if (alignment == Alignment.CENTER) {
			item.setHorizontalAlignment(SwingConstants.CENTER);
		} else if (alignment == Alignment.TOP) {
			item.setVerticalAlignment(SwingConstants.TOP);
		}
		return item;
	}
}
