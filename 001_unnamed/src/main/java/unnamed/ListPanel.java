package unnamed;

import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javax.swing.JButton;

/**
 * The entry frame of a record view that lists, as buttons, the actors a period moves: the
 * period's own target and the targets of its sub-periods. Pressing a button hands its actor to
 * the record view's handler.
 */
@SuppressWarnings("serial")
class ListPanel extends EntryFrame {

	final RecordViewPanel owner;
	private final Consumer<Actor> handler;

	ListPanel(RecordViewPanel owner, String title, MainWindow2 context, Cell period, Consumer<Actor> handler) {
		super(title, context, period);
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	protected void buildActionButtons() {
		// Without a period the frame shows no actor buttons.
		if (this.period == null) {
			return;
		}
		// The period's own actor comes first, then its children's in their order. Targets that are
		// not actors get no button.
		if (this.period.getTarget() instanceof Actor actor) {
			addActorButton(actor, new SelectionActionListener(this, handler, actor));
		}
		for (Cell child : this.period.getChildren()) {
			if (child.getTarget() instanceof Actor actor) {
				// This uses a different listener class than the period's own button, though both
				// hand the actor to the same handler.
				addActorButton(actor, new SelectionActionListener2(this, handler, actor));
			}
		}
	}

	private void addActorButton(Actor actor, ActionListener listener) {
		JButton button = new JButton(actor.getName());
		button.addActionListener(listener);
		this.buttonPanel.add(button);
	}
}
