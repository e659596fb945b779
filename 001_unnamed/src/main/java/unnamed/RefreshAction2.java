/*
 * Swing action labelled at construction that calls refresh() on its held Tool2 when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction2 extends AbstractAction {
	RefreshAction2(Tool2 tool2, String string) {
		super(string);
		this.owner = tool2;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		this.owner.refresh();
	}

	final Tool2 owner;
}
