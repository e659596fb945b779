/*
 * Asks the owning MainWindow to recompute its size estimate each time the bound control fires an
 * action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {

	final MainWindow owner;

	ReloadActionListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.updateSizeEstimate();
	}
}
