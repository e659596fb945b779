package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
            // A component without a document gets no listener, and nothing tells the caller.
            document.addDocumentListener(new DocumentBinding(changeListener, textComponent, false));
        }
    }

    /** Enables or disables every component inside the container, at any depth. */
    public static void setEnabled(Container container, boolean enabled) {
        // Only the children change state, at every depth; the container passed in is itself left
        // as it is.
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                // Only Swing components are switched, but plain AWT containers are still walked
                // below, so Swing components inside them are reached too.
                component.setEnabled(enabled);
            }
            if (component instanceof Container) {
                setEnabled((Container) component, enabled);
            }
        }
    }

    /** Makes the label open the link in the browser when clicked (an empty link opens nothing). */
    public static void bind(Component parent, JLabel label, String link) {
        // For a null or empty link the label gets neither the hand cursor nor a listener, so a
        // click on it does nothing.
        if (link == null || link.isEmpty()) {
            return;
        }
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // The link is parsed at each click, so a malformed link shows its error only
                    // when the label is clicked.
                    Desktop.getDesktop().browse(new URI(link));
                } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
                    // UnsupportedOperationException covers desktops that cannot browse. All three
                    // failures show the message in a dialog titled with the link.
                    JOptionPane.showMessageDialog(parent, ex.getMessage(), link, JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    /** Makes the label open the file or folder in the system's file browser when clicked. */
    public static void bind(Component parent, JLabel label, Path path) {
        // Unlike the link version, there is no check on the path here: the cursor and the listener
        // are always added.
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new PathClickListener(path, parent));
    }

    /**
     * A model of an amount of the type (a length, an angle) in the unit,
     * starting at {@code value}, edited with a spinner named {@code name}; the listener, when given,
     * is told of each change.
     */
    public static ValueModel createModel(BindingType type, Enum<?> unit, float value, String name,
            javax.swing.event.ChangeListener listener) {
        ValueModel model = new ValueModel();
        ValueSpinner spinner = new ValueSpinner(model, unit, value);
        spinner.setName(name);
        // A null listener is allowed; the spinner then gets no extra listener.
        if (listener != null) {
            spinner.addChangeListener(listener);
        }
        model.setEditor(spinner);
        return model;
    }

    // The layouts of the 002 property menu's rows: UiHelper's styles (as ComponentUtil's
    // for the 001 menu), as dialog layouts

    /** The layout of the layer rows (colour, drawn, localize): the primary style. */
    public static DialogLayout layerLayout() {
        return asDialogLayout(UiHelper.createPrimaryStyle());
    }

    /** The layout of the setup rows (transparency, propagate): the secondary style. */
    public static DialogLayout setupLayout() {
        return asDialogLayout(UiHelper.createSecondaryStyle());
    }

    /** The layout of a field row: the default style. */
    public static DialogLayout fieldLayout() {
        return asDialogLayout(UiHelper.createDefaultStyle());
    }

    private static DialogLayout asDialogLayout(LayoutBuilder style) {
        // Only the layout, column and row constraints carry over from the style.
        return new DialogLayout(style.getLayoutConstraints(), style.getColumnConstraints(), style.getRowConstraints());
    }
}
