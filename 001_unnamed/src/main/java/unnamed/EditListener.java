package unnamed;

import java.util.EventListener;

/**
 * Hears the edits made in an editing dialog (a sequence being edited): a cell created, removed,
 * changed, selected, or its edit started and stopped. The event carries the edited values.
 */
public interface EditListener extends EventListener {

	/**
	 * One method for each kind of cell edit, all handed the same event type.
	 */
	void onCellCreated(ValueCellE event);

	void onCellRemoved(ValueCellE event);

	void onCellValueChanged(ValueCellE event);

	void onCellSelected(ValueCellE event);

	void onCellEditStarted(ValueCellE event);

	void onCellEditStopped(ValueCellE event);
}
