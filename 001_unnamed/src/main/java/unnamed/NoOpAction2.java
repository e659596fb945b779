/*
 * Swing action that only carries a display name; triggering it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction2 extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    
    NoOpAction2(String name)
    {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }
}
