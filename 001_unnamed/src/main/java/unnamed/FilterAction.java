package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Turns the filters of the main window's tables off, or on again: turned off, each filter panel is
 * reset (its table shows all rows) and takes no input; turned on, it takes input again.
 */
class FilterAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 window;
    private boolean filtering = true;

    FilterAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Filtering starts on, so the first action turns the filters off and each later one flips
        // the state back.
        filtering = !filtering;
        apply(window.getContentPane());
    }

    private void apply(Container container) {
        // Walks the whole component tree; a FilterPanel is handled itself and its own children are
        // not searched.
        for (Component c : container.getComponents()) {
            if (c instanceof FilterPanel panel) {
                if (filtering) {
                    panel.activate();
                } else {
                    // The panel is reset first, so its table shows all rows before the panel stops
                    // taking input.
                    panel.reset();
                    panel.deactivate();
                }
            } else if (c instanceof Container inner) {
                apply(inner);
            }
        }
    }
}
