/*
 * Applies the chooser's choice when its button fires. It looks up the name chosen in the panel's
 * primary box in itemsByName and stores that cell as the entry's target. It then writes the
 * target's name into column 2 of the row captured when the chooser opened, and hides the chooser
 * frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class ReferenceChooserListener implements ActionListener {
    final MouseHandler2 owner;

    private final ResourceAssignment entry;
    private final int   row;
    private final JFrame frame;

    ReferenceChooserListener
      (final MouseHandler2 owner
     , final ResourceAssignment entry
     , final int row
     , final JFrame frame
      ) {
        this.owner = owner;
        this .entry =entry ;
        this .row =row ;
        this .frame =frame ;
    }

    @Override
    public void actionPerformed( final ActionEvent evt ) {
        evt.getSource();
        final String s = (String)owner.window.primaryBox.getSelectedItem();
        final Cell targetCell = owner.window.itemsByName.get( s );
        entry .target = targetCell;
        // The name is read back from the stored target rather than from the combo box, so the cell
        // shows the cell's own target name.
        owner .window.tableModel .setValueAt
                ( entry.target.getTargetName()
                , row
                , 2 );
        frame .setVisible(false);
    }
}
