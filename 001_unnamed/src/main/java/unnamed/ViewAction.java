/*
 * Each firing flips the main frame's parent flag, then has the frame update its selection with
 * false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewAction extends AbstractAction {
	ViewAction(MainFrame2 mainFrame2, String string) {
		super(string);
		this.owner = mainFrame2;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		this.owner.setParentFlag(!this.owner.isParentFlag());
		this.owner.updateSelection(false);
	}

	final MainFrame2 owner;
}
