package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A small modal dialog that asks for a name: a prompt, a text field and a message line. OK hands the
 * request to the validator, which either sets a message (the dialog stays) or disposes the dialog
 * (the name is taken); cancel closes it without a name.
 */
public class NameDialogRequest extends JDialog {
    private static final long serialVersionUID = 1L;
    private final JTextField field = new JTextField(20);
    /**
     * A space rather than empty text keeps the label's height while no message is shown.
     */
    private final JLabel message = new JLabel(" ");
    private boolean accepted;

    public NameDialogRequest(String title, String prompt, Consumer<NameDialogRequest> validator) {
        setTitle(title);
        setModal(true);
        // Closing the window disposes it without setting accepted, so closing counts as cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.add(new JLabel(prompt), BorderLayout.NORTH);
        panel.add(field, BorderLayout.CENTER);
        panel.add(message, BorderLayout.SOUTH);
        JButton ok = new JButton("OK");
        // accepted is set before the validator runs, so a validator that disposes the dialog
        // leaves it true. A dialog that is still displayable afterwards means the name was
        // refused, and accepted goes back to false.
        ok.addActionListener(event -> {
            accepted = true;
            validator.accept(this);
            if (isDisplayable()) {
                accepted = false;
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(event -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the field presses OK too.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /** The name typed. */
    public String getText() {
        return field.getText();
    }

    /** Shows why the name is not taken. */
    public void setMessage(String text) {
        message.setText(text);
    }

    /** Shows the dialog over the owner until a name is taken or it is closed: the name, or null. */
    public String showDialog(Component owner) {
        setLocationRelativeTo(owner == null ? null : SwingUtilities.getWindowAncestor(owner));
        // Modal, so this call blocks until the dialog is disposed.
        setVisible(true);
        // Only a name the validator took is returned; a cancel or a close gives null.
        return accepted ? getText() : null;
    }
}
