package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the import settings dialog's table out again when the dialog is resized (part one's twin: importer.ResizeHandler). */
public class ComponentEventHandler extends ComponentAdapter {
	final ImportSettingsDialog dialog;

	public ComponentEventHandler(ImportSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// revalidate only queues a new layout, which runs later on the event thread.
		dialog.getTableModel().table.revalidate();
	}
}
