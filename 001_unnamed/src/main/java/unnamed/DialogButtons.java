package unnamed;

import javax.swing.WindowConstants;

/**
 * The set of buttons a {@link ButtonDialog} shows. The sets ending in CLOSE also let the
 * window's close box dismiss the dialog; the others are answered through their buttons.
 */
public enum DialogButtons {
    NONE(false),
    NONE_CLOSE(true),
    OK(false),
    OK_CLOSE(true),
    YES_NO(false),
    YES_NO_CANCEL(false),
    VALIDATE_CANCEL(false);

    private final boolean closable;

    DialogButtons(boolean closable) {
        this.closable = closable;
    }

    /** The default close operation of a dialog showing these buttons. */
    public int getCloseOperation() {
        // Only the CLOSE sets dispose the window from its close box. The others ignore the close
        // box, so the dialog can only be answered with its buttons.
        return closable ? WindowConstants.DISPOSE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE;
    }
}
