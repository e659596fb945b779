package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Binds listeners to the text of text components, and enables or disables whole panels.
 */
public class DocumentBinder {

    /** Tells the listener each time the text of the component changes. */
    public static void bind(JTextComponent textComponent, ChangeListener changeListener) {
        Document document = textComponent.getDocument();
        if (document != null) {
            document.addDocumentListener(new DocumentBinding(changeListener, textComponent, false));
        }
    }

    /** Enables or disables every component inside the container, at any depth. */
    public static void setEnabled(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                component.setEnabled(enabled);
            }
            if (component instanceof Container) {
                setEnabled((Container) component, enabled);
            }
        }
    }
}
