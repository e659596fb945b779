package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import tooltip.Baseline;

/**
 * Shows the help tips of the planning view: a small window at a point of a component, with the
 * tip's icon and text (as html, so several lines show) and, for a closable tip, a close button.
 */
public final class TooltipPresenter {

	/**
	 * The tip windows now on screen; show adds each window it opens and hide takes it out, so no
	 * disposed window stays here.
	 */
	private static final List<JWindow> shown = new ArrayList<>();

	private TooltipPresenter() {
	}

	/** Shows the tip at the point (x, y) of the owner; the tips shown before go away. */
	public static void show(Baseline tip, JComponent owner, int x, int y) {
		// No window holds a point this far out, so every tip shown before goes away, even when the
		// owner is not showing.
		hideAllBut(Float.MAX_VALUE, Float.MAX_VALUE);
		if (!owner.isShowing()) {
			return;
		}
		JWindow window = new JWindow(SwingUtilities.getWindowAncestor(owner));
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
		String text = tip.getText() != null ? tip.getText().toString() : "";
		panel.add(new JLabel("<html>" + text + "</html>", tip.getIcon(), JLabel.LEADING), BorderLayout.CENTER);
		if (tip.isClosable()) {
			JButton close = new JButton("\u00d7");
			close.setBorderPainted(false);
			close.addActionListener(e -> hide(window));
			panel.add(close, BorderLayout.EAST);
		}
		window.setContentPane(panel);
		window.pack();
		Point screen = new Point(x, y);
		SwingUtilities.convertPointToScreen(screen, owner);
		window.setLocation(screen.x + 10, screen.y + 10);
		window.setVisible(true);
		shown.add(window);
	}

	/** Hides the shown tips that do not hold the screen point. */
	public static void hideAllBut(float x, float y) {
		// Walks a copy, since hide removes windows from the list while it runs.
		for (JWindow window : new ArrayList<>(shown)) {
			// getLocationOnScreen needs a showing window; a window not on screen gets an empty
			// rectangle, which holds no point, so it is always hidden.
			Rectangle bounds = window.isShowing()
					? new Rectangle(window.getLocationOnScreen(), window.getSize()) : new Rectangle();
			if (!bounds.contains(x, y)) {
				hide(window);
			}
		}
	}

	private static void hide(Component window) {
		window.setVisible(false);
		shown.remove(window);
		if (window instanceof JWindow w) {
			w.dispose();
		}
	}
}
