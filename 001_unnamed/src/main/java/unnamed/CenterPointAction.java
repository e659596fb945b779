/*
 * Sets the ToolPanel's start point to the center position of the current node, moves that node's
 * cursor there and starts a selection from it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import geometry.Origin;
import picking.ToolPanel;
import org.jogamp.vecmath.Tuple3f;

class CenterPointAction extends AbstractAction
{
	final ToolPanel owner;

	CenterPointAction(final ToolPanel owner, final String string)
	{
		super(string);
		this.owner = owner;

	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		final Node4 viewer = AppContext3.getCurrentNode();
		// startPoint is assigned first because the cursor move, the handler calls and
		// beginSelection all read it.
		owner.startPoint = new Origin((Tuple3f) viewer.getPosition(Anchor.CENTER));
		viewer.getCursor().setPosition(owner.startPoint, false);
		if (owner.handler != null)
		{
			// The mode is applied before the point, and both calls are skipped when no handler is
			// attached.
			owner.handler.applyMode(owner.mode);
			owner.handler.applyPoint(owner.startPoint);
		}
		owner.beginSelection();
	}
}
