package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the password typed into a {@link PasswordDialog} in plain text while the button it is
 * added to is held down, and hides it again when the button is let go.
 */
class MouseHandler extends MouseAdapter {

    final PasswordDialog owner;

    /** The echo character the field had before it was shown in plain text. */
    private char echoChar;

    MouseHandler(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Saved at the press so that the release puts back the same character.
        echoChar = owner.passwordField.getEchoChar();
        // An echo character of 0 makes the password field show its text.
        owner.passwordField.setEchoChar((char) 0);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Puts back the character saved at the last press.
        owner.passwordField.setEchoChar(echoChar);
    }
}
