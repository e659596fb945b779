package unnamed;

import javax.swing.JPanel;

/**
 * A drawing panel that is repainted from a scheduled task.
 */
@SuppressWarnings("serial")
class Canvas2 extends JPanel {
}
