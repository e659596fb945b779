/*
 * Listens for size changes of a Swing component and, when it is a JFXPanel, sets the panel's new
 * size as the preferred size of its scene's root region on the JavaFX thread.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.Region;

/**
 * Resizes the JavaFX scene of an embedding panel to the panel's new size.
 */
class FxResizeListener extends ComponentAdapter {

    final Component owner;

    FxResizeListener(Component owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (!(e.getComponent() instanceof JFXPanel panel)) {
            return;
        }
        Dimension size = panel.getSize();
        // The size is read on the Swing event thread; the scene is touched only inside runLater.
        Platform.runLater(() -> {
            Scene scene = panel.getScene();
            // Nothing happens when no scene is set yet or its root is not a Region.
            if (scene != null && scene.getRoot() instanceof Region root) {
                root.setPrefSize(size.width, size.height);
            }
        });
    }
}
