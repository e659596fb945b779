package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of a button that its property row or tool panel handles itself (the localize
 * button of a property menu, the first button of a tool panel): pressed on its own it only
 * writes an error to the log, as the part-two twin of the property menu does
 * ({@link LogErrorAction}).
 */
@SuppressWarnings("serial")
class ButtonAction extends AbstractAction {
    final Object owner;

    ButtonAction(final Object owner, final String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The owner must not be null; the simple name of its class tells in the log which row or
        // panel the button belongs to.
        Log.log.error("No action is bound to this button of " + owner.getClass().getSimpleName());
    }
}
