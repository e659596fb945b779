package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The first number changed: the rows are numbered and named again. */
class StartIndexChangeHandler implements ChangeListener {

	final MainWindow4 owner;

	StartIndexChangeHandler(final MainWindow4 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		// Every change reruns the rename rules, so the names follow the new start number.
		owner.applyRenameRules();
	}
}
