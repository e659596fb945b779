package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the search field of a filter panel runs the search. */
class SearchKeyListener extends KeyAdapter {

	final FilterPanel panel;

	SearchKeyListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Reacting on key press means a held Enter repeats the search with each auto-repeat.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.applySearch();
		}
	}
}
