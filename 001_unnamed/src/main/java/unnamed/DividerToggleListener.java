/*
 * Reacts to the toolbar's view toggle by relabelling it and clicking buttons on the split pane's
 * divider. When the toggle is selected, it sets the toggle's text and tooltip and clicks the
 * divider's first child button. When the touch-screen feature is on, one table string serves as
 * both text and tooltip. It then relabels the toggle with the messages given to the constructor
 * and clicks the second child button, unless the panel hint was null. An unselected toggle goes
 * straight to that second step. Exceptions are logged rather than thrown.
 */
package unnamed;

import editor.BasePanel;
import toolbar.MainToolBar;
import java.awt.Component;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

class DividerToggleListener extends BaseItemListener
{

    /**
     * Toolbar that owns both the view toggle being relabelled and the split pane whose divider is
     * clicked.
     */
    final MainToolBar toggleHost;
	/**
	 * Text set on the toggle in the second-button step.
	 */
	private final Messages primaryText;
	/**
	 * Tooltip set on the toggle in the second-button step.
	 */
	private final Messages secondaryText;

    /**
     * Filled once by the static initializer. Slot 0 is the tooltip text for the selected branch,
     * and slot 1 is the shared touch-screen text.
     */
    private static final String[] strings;

    // decodes the packed string table
    static
    {
        // Two slots, matching the two indexes read in itemStateChanged.
        String[] decoded = new String[ 2 ];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; each later chunk length is read from the character that
        // follows the previous chunk.
        char chunkLength = '$';
        int offset = -1;
        outer: while ( true )
        {
            offset++;
            // The offset++ above skips the length character, so the chunk is the chunkLength
            // characters after it.
            char[] chunk = packed.substring( offset, offset + chunkLength ).toCharArray();
            int chunkSize = chunk.length;
            int pos = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int seed = 34;
            int state;
            if ( chunkSize <= 1 )
            {
                state = 0;
            }
            else
            {
                state = 1;
            }
            while ( true )
            {
                if ( state == 0 )
                {
                    int key = seed;
                    char[] target = chars;
                    int index = pos;
                    while ( true )
                    {
                        char current = target[ index ];
                        int mask;
                        // The mask cycles with period seven over each character's position within
                        // the chunk.
                        switch ( pos % 7 )
                        {
                            case 0:
                                mask = 22;
                                break;
                            case 1:
                                mask = 99;
                                break;
                            case 2:
                                mask = 53;
                                break;
                            case 3:
                                mask = 4;
                                break;
                            case 4:
                                mask = 21;
                                break;
                            case 5:
                                mask = 91;
                                break;
                            default:
                                mask = 11;
                                break;
                        }
                        // Each character is XORed with the fixed seed combined with the position
                        // mask.
                        target[ index ] = ( char ) ( current ^ ( key ^ mask ) );
                        pos++;
                        if ( seed != 0 )
                        {
                            break;
                        }
                        key = seed;
                        target = chars;
                        index = seed;
                    }
                    state = 1;
                    continue;
                }
                if ( limit <= pos )
                {
                    // Once every character of the chunk has been transformed, the chunk is
                    // interned and stored in the next slot.
                    String value = new String( chars ).intern();
                    decoded[ count++ ] = value;
                    // If data remains, the character here gives the next chunk length and the
                    // outer loop restarts; otherwise the table is published.
                    if ( ( offset += chunkLength ) < packedLength )
                    {
                        chunkLength = packed.charAt( offset );
                        break;
                    }
                    strings = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    /**
     * The target, name and component go to the base listener, and split and terminal become the
     * toggle's text and tooltip in the second step.
     */
    DividerToggleListener( MainToolBar toggleToolBar, final Object target, final String name, final Component component,  Messages split, Messages terminal )
    {
        super( target, name, component );
        this.toggleHost = toggleToolBar;
        primaryText = split;
        secondaryText = terminal;
    }

    @Override
    public void itemStateChanged( final ItemEvent e )
    {
        // The hint is read once before branching and decides whether the selected branch stops
        // after its first click.
        String tmps = BasePanel.getHint();
        try
        {
            if ( toggleHost.viewToggle.isSelected() )
            {
                final DividedPane smartPane = toggleHost.getSplitPane();
                final BasicSplitPaneUI ui1 = ( BasicSplitPaneUI ) smartPane.getUI();
                final BasicSplitPaneDivider divider = ui1.getDivider();
                // Assumes child 0 of the divider is a JButton; any cast failure is caught and
                // logged below.
                final JButton toggler = ( JButton ) divider.getComponent( 0 );

                Messages array0 = Messages.DEFAULT;
                Messages array1 = new Messages(strings[0]);

                // With touch screen on, text and tooltip both become the second table string
                // instead of DEFAULT and the first string.
                if (Feature.TOUCH_SCREEN.isEnabled())
                {
                    array0 = array1 = new Messages( strings[ 1 ] );
                }

                toggleHost.viewToggle.setText( array0.toString());
                toggleHost.viewToggle.setToolTipText( array1 .toString());
                toggler.doClick();
                // With a null hint the handler stops here. Otherwise it falls through, relabels
                // again and also clicks the second button, so one event clicks both.
                if(tmps==null) return;
            }

            final DividedPane smartPane = toggleHost.getSplitPane();
            final BasicSplitPaneUI ui = ( BasicSplitPaneUI ) smartPane.getUI();
            final BasicSplitPaneDivider divider = ui.getDivider();
            final JButton toggler = ( JButton ) divider.getComponent( 1 );

            toggleHost.viewToggle.setText(primaryText.toString());
            toggleHost.viewToggle.setToolTipText(secondaryText.toString());

            toggler.doClick();
        }
        catch ( final Exception x )
        {
            // Only the localized message is logged, not the stack trace.
            Log.log.error( x.getLocalizedMessage() );
        }
    }
}
