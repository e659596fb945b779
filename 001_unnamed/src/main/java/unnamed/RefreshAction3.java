/*
 * Swing action that makes its owning AudioSource refresh each time it fires, ignoring the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction3 extends AbstractAction
{
    final AudioSource owner;

    RefreshAction3(AudioSource owner0, String name)
    {
        super(name);
        owner = owner0;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.refresh();
    }
}
