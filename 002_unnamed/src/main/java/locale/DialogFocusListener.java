package locale;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import unnamed.LocaleDialog;

/**
 * Keeps the language dialog of the program's start in front: when another window takes the
 * focus while the dialog is still shown, the dialog comes to the front again.
 */
public class DialogFocusListener implements WindowFocusListener {

    private final LocaleDialog dialog;

    public DialogFocusListener(LocaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // the dialog has the focus: nothing to bring back
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // A null opposite window means the focus left for another application. A window the dialog
        // owns may keep the focus, and a hidden dialog is left alone.
        if (dialog.isVisible() && (e.getOppositeWindow() == null || e.getOppositeWindow().getOwner() != dialog)) {
            dialog.toFront();
        }
    }
}
