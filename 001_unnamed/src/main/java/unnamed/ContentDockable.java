package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/**
 * A dockable panel that shows one content component (a page canvas); its title is the last
 * segment of its identifier until the page sets another.
 */
public class ContentDockable extends DefaultDockable {

    private final Path id;
    private Component content;

    public ContentDockable(Path id, Icon icon) {
        super(icon);
        this.id = id;
        setTitleText(id.getLastSegment());
        getContentPane().setLayout(new BorderLayout());
    }

    public Path getId() {
        return id;
    }

    public void setCanvas(Component canvas) {
        // The old canvas is taken out before the new one goes in, so the centre never holds two
        // components. A null canvas just empties it.
        if (content != null) {
            remove(content);
        }
        content = canvas;
        if (canvas != null) {
            add(canvas, BorderLayout.CENTER);
        }
        // Revalidate so the layout takes up the swapped component at once.
        getContentPane().revalidate();
    }

    public Component getContent() {
        return content;
    }

    public Component getModel() {
        return content;
    }
}
