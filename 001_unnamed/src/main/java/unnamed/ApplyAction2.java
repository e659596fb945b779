/*
 * Swing action labelled at construction that calls apply() on its held Effect when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction2 extends AbstractAction {
	ApplyAction2(Effect effect2, String string) {
		super(string);
		this.owner = effect2;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		this.owner.apply();
	}

	final Effect owner;
}
