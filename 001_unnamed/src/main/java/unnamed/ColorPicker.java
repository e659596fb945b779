package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A colour swatch: it shows the chosen colour; a click opens the colour chooser (or runs the
 * refresh action set on it, which refreshes the swatch), and a colour chosen there becomes the
 * swatch's colour and is reported to the action listeners.
 */
public class ColorPicker extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Shared state read by the windows that place pickers. */
    private static boolean active;

    private Color color = Color.BLACK;
    private ActionListener refreshAction;

    public ColorPicker() {
        setPreferredSize(new Dimension(24, 24));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A disabled picker ignores clicks altogether.
                if (!isEnabled()) {
                    return;
                }
                if (refreshAction != null) {
                    // The set action replaces the chooser; it gets this picker as source and a
                    // null command.
                    refreshAction.actionPerformed(new ActionEvent(ColorPicker.this, ActionEvent.ACTION_PERFORMED, null));
                } else {
                    choose();
                }
            }
        });
    }

    /** Sets the colour shown. */
    public void a(Color color) {
        // No listener is told here, unlike for a colour chosen by the user.
        this.color = color;
        repaint();
    }

    /** Adds a listener told each time a new colour is chosen. */
    public void a(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    /** The colour shown. */
    public Color c() {
        return color;
    }

    /** The action a click runs instead of opening the chooser directly. */
    public void setRefreshAction(ActionListener action) {
        this.refreshAction = action;
    }

    /** Lets the user choose the colour again. */
    public void refresh() {
        choose();
    }

    void choose() {
        // Modal: blocks until the dialog closes; null when cancelled.
        Color chosen = JColorChooser.showDialog(this, null, color);
        if (chosen == null || chosen.equals(color)) {
            return;
        }
        // Set before notifying, so listeners read the new colour through c().
        a(chosen);
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(color);
        // A 2-pixel margin on each side: at 24 by 24 the colour fills 20 by 20.
        g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isReady() {
        return active;
    }

    public static boolean isFlagSet() {
        return active;
    }

    public static boolean isPinned() {
        return active;
    }

    public static int getFlag() {
        return active ? 1 : 0;
    }
}
