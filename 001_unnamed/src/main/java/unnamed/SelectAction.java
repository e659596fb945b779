/*
 * Swing action that reads the owning tool's plugin before preparing the tool. It then has the
 * shared context select the tool with that plugin, or with null if the tool rejects it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAction extends AbstractAction
{
    final Tool owner;

    SelectAction(Tool owner0, String name)
    {
        super(name);
        owner = owner0;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        Plugin plugin = owner.getPlugin();

        owner.prepare();

        if (!owner.accepts(plugin)) {
            plugin = null;
        }

        AppContext3.getInstance()
                  .select(owner, plugin);
    }
}
