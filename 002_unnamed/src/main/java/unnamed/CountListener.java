package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

/**
 * The records panel's check box (RecordsPanel, the twin of the absence editor's box with its
 * {@link PanelToggler}): the from/to row of buttons and what it holds are enabled while the box is
 * ticked. The counter is the options layout's row count where the caller stands; the toggle needs
 * only the row.
 */
class CountListener extends PanelToggler {

	/**
	 * The counter is not kept; only the owner and the row go to the toggler.
	 */
	CountListener(RecordsPanel owner, JPanel row, AtomicInteger counter) {
		super(owner, row);
	}
}
