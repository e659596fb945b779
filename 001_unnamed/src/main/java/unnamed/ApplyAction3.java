/*
 * Swing action that readies its owning tool, then makes the shared application context select that
 * tool along with the context's current node.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction3 extends AbstractAction
{
    final Tool owner;

    ApplyAction3(Tool owner0, String name)
    {
        super(name);
        owner = owner0;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.prepare();

        final AppContext3 context = AppContext3.getInstance();
        final Node4 node = context.getNode();

        // A node the tool does not accept is replaced by null, so the tool is still selected.
        context.select(owner, owner.accepts(node) ? node : null);
    }
}
