package unnamed;

/**
 * Draws a progress column of the task table: the cell shows the progress panel the table keeps for
 * its task and column, set to the cell's value (the task's progress in percent).
 */
class HeaderRenderer extends ProgressColumnRenderer {

	final TablePanel owner;

	HeaderRenderer(TablePanel owner) {
		this.owner = owner;
	}

	@Override
	ProgressPanel panelFor(Object item, int modelColumn) {
		Task task = (Task) item;
		// The key is the task name followed by the column number, and it must match how the table
		// stores its panels.
		return (ProgressPanel) owner.rowComponents.get(task.getName() + "" + modelColumn);
	}
}
