/*
 * Handles mouse presses on the record table of a RecordViewPanel. It reads the selected cell,
 * looks up the assignment named in column 0 of that row, and then acts on the column. Column 0
 * deletes the row, 2 opens a target chooser, 3 and 4 open option dialogs, and 7 and 8 run the
 * start and finish pickers and refresh columns 6 to 8. Left presses are handled only while
 * EntryFrame.isReady() is false; right presses are always handled. Dialog texts, layout
 * constraints and date formats are read from STRINGS, which the static block fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Point3;
import net.miginfocom.swing.MigLayout;

class MouseHandler2 implements MouseListener
{
    final RecordViewPanel window;
    /**
     * Holds 14 entries filled by the static block and read by index in mousePressed; the indexes
     * must stay within 0 to 13.
     */
    private static final String[] STRINGS;

    // decodes the string table
    static
    {
        final String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0013';
        int offset = -1;
        int key = 54;
        boolean secondPart = false;
        // Each pass XORs one chunk with the current key combined with a mask that repeats every 7
        // positions. The char right after a chunk gives the next chunk's length. When the first
        // data runs out, the second data is read with its own key and starting length, and the
        // loop stops after that.
        while (true) {
            offset++;
            final char[] chars = data.substring( offset, offset + chunkLength ).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0: mask = 22; break;
                case 1: mask = 47; break;
                case 2: mask = 1; break;
                case 3: mask = 19; break;
                case 4: mask = 71; break;
                case 5: mask = 30; break;
                default: mask = 30; break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String( chars ).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt( offset );
                continue;
            }
            if (secondPart) break;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0014';
            offset = -1;
            key = 18;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    MouseHandler2( final RecordViewPanel window )
    {
        this.window = window;
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        final boolean ready;
        ready = EntryFrame.isReady();
        new Point3( e.getX(), e.getY() );

        // Only buttons 1 and 3 do anything. A left press while ready breaks at once, otherwise it
        // falls into the right-press handling.
        switch (e.getButton()) {

        case MouseEvent.BUTTON1: // left click
            if (ready) break;
            // fall through
        case MouseEvent.BUTTON3: // right click
            // The assignment is found by the object name in column 0 of the selected row,
            // whichever column was pressed.
            final int row = window.table.getSelectedRow();
            final int column = window.table.getSelectedColumn();
            final String objectName = (String) window.tableModel.getValueAt( row, 0 );
            final ResourceAssignment assignment = window.period.findAssignment( objectName );
            if (column == 0) // delete this row
            {
               if (assignment == null) // no assignment for this row
                   return;
               final String question = STRINGS[8];
               final String caption = STRINGS[4];
               final int reply = JOptionPane.showConfirmDialog
                ( window, question, caption, JOptionPane.YES_NO_OPTION );
               // Declining ends the press. Confirming removes both the table row and the period's
               // assignment, so the table and the period stay in step.
               if (reply != JOptionPane.YES_OPTION) break;
               window.tableModel.removeRow( row );
               window.period.getAssignments().remove( assignment );
               if (ready) break;
            }
            // Every block below except the one for column 4 dereferences assignment.
            if (assignment == null && column != 4) // only the options need no assignment
                return;
            if (column == 2) // choose the assignment's target
            {
                window.primaryBox .addActionListener
                   ( new PrimaryBoxListener( this ) );
                // Preselects the current target's name so the chooser opens on the present choice.
                if (assignment.target != null)
                    window.primaryBox .setSelectedItem
                       ( assignment.target.getTargetName() );
                final JFrame frame = new JFrame( STRINGS[12] );
                // Closing the frame from its title bar disposes it, while the two buttons below
                // only hide it.
                frame .setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
                frame .getContentPane()
                      .setLayout( new MigLayout( "", STRINGS[7], STRINGS[2] ) );
                frame .getContentPane()
                      .add( window.primaryBox , STRINGS[1] );
                frame .setVisible( true );
                // The choose button gets the assignment and row, so it can store the picked target
                // and rewrite column 2 of this row.
                final JButton button1 = new JButton( STRINGS[13] );
                button1.addActionListener
                (
                 new ReferenceChooserListener( this, assignment, row, frame )
                );
                frame.getContentPane().add( button1, STRINGS[9] );
                // The second button just hides the chooser, and the assignment keeps its old
                // target.
                final JButton button3 = new JButton( STRINGS[10] );
                button3.addActionListener( new CloseFrameListener( this, frame ) );
                frame .getContentPane()
                      .add( button3, STRINGS[5] );
                frame .pack ();
                if (ready) break;
            }
            if (column == 3) // extension
            {
                // Passes the six option values of the assignment's extension to the panel's
                // options dialog, in the order A to F.
                final Extension extension = assignment.getExtensionValue();
                window.openOptionsDialog (
                    extension.optionA.value, extension.optionB.value ,
                    extension.optionC.value, extension.optionD.value ,
                    extension.optionE.value, extension.optionF.value
                );
                if (ready) break;
            }
            if (column == 4)
            {
                // Builds an option frame over the panel's context and period; it works without an
                // assignment, as the check above allows.
                final EntryFrame dialog = new OptionFrame
                (
                 this ,  STRINGS[3] , window.context, window.period
                );
                dialog .optionPanel
                .setBorder( new TitledBorder(
                 new EtchedBorder( EtchedBorder.LOWERED, Color.DARK_GRAY, null ),
                  STRINGS[11]  , TitledBorder.CENTER , TitledBorder.TOP , null, null
                ) );
                // The list panel is taken out of the group panel before buildUi, so the built
                // dialog leaves the list out.
                dialog .groupPanel.remove( dialog.listPanel );
                dialog .buildUi();
                dialog .setVisible( true );
                if (ready) break;
            }
            // Column 5 is read-only here and ends the press with no action.
            if (column == 5) break;
            if (column == 7) // for Start picker
            {
                // Seeds the picker with the current start. The date is read back right after
                // setVisible returns and stored as the new start.
                window.startPicker.getDate().setTime( assignment.getStart() );
                window.startPicker.setVisible( true );
                final long startTime = window.startPicker.getDate().getTime();
                assignment.setStart( startTime );
                // Changing the start changes the duration, so columns 6, 7 and 8 are all rewritten
                // from the assignment, not just the start cell.
                final double duration = assignment.getDuration ();
                window.tableModel.setValueAt
                       ( AmountFormatter.formatDuration( duration )
                       , row, 6 );
                window.tableModel.setValueAt
                  ( DateUtils.formatWith( new Date( assignment.getStart() ), STRINGS[0] )
                  , row, 7 );
                window.tableModel.setValueAt
                  ( DateUtils.formatWith( new Date( assignment.getFinish() ), STRINGS[6] )
                  , row, 8 );
                
                if (ready) break;
            }
            if (column == 8)  // for Finish picker
            {
                // Same flow as the start picker, but it writes the finish. Both date columns are
                // then formatted with the same STRINGS entry.
                window.endPicker.getDate().setTime( assignment.getFinish() );
                window.endPicker.setVisible( true );
                final long finishTime = window.endPicker.getDate().getTime();
                assignment.setFinish( finishTime );
                final double duration = assignment.getDuration ();
                window.tableModel.setValueAt
                       ( AmountFormatter.formatDuration( duration )
                       , row, 6 );
                window.tableModel.setValueAt
                  ( DateUtils.formatWith( new Date( assignment.getStart() ), STRINGS[6] )
                  , row, 7 );
                window.tableModel.setValueAt
                  ( DateUtils.formatWith( new Date( assignment.getFinish() ), STRINGS[6] )
                  , row, 8 );
            }
         // Ends the right-press handling for any column that matched no block above, such as 1 or
         // 6.
         break;

        } // inner switch
    } // pressed
    
    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }
}
