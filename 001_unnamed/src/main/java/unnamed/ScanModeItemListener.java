package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Choosing another scan mode in the image converter scans the source folder again with it. */
class ScanModeItemListener implements ItemListener {
	final ImageConverterFrame owner;

	ScanModeItemListener(ImageConverterFrame owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only the newly selected item counts, so the old item's deselect event does not scan
		// twice. Nothing rescans while processing.
		if (e.getStateChange() == ItemEvent.SELECTED && !owner.processing)
			owner.updateMode(1);
	}
}
