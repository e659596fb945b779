/*
 * Hides the frame it was given whenever its action fires, so the frame can be shown again later;
 * it also keeps a reference to the handler that created it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class CloseFrameListener implements ActionListener {
    final MouseHandler2 owner;
    private final JFrame frame;

    CloseFrameListener
      (final MouseHandler2 owner
     , final JFrame frame
      ) {
        this.owner = owner;
        this .frame =frame ;
    }

    @Override
    public void actionPerformed( final ActionEvent evt )
    {
        frame .setVisible(false);
    }
}
