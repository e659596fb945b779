package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Clears the hint text of a filter panel's search field while it has the focus, and puts it back when it is left empty. */
class SearchFocusListener extends FocusAdapter {

	final FilterPanel panel;

	SearchFocusListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Only the exact hint is cleared, so text the user typed stays when the field is entered
		// again.
		if (panel.searchField.getText().equals(panel.placeholder)) {
			panel.searchField.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Text made only of spaces counts as empty and gives way to the hint.
		if (panel.searchField.getText().isBlank()) {
			panel.searchField.setText(panel.placeholder);
		}
	}
}
