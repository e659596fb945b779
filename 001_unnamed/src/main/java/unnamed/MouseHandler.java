package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the password dialog's close icon closes the dialog.
 */
public class MouseHandler extends MouseAdapter {

    private final PasswordDialog dialog;

    public MouseHandler(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        dialog.hideAndDispose();
    }
}
