package unnamed;

/**
 * The entry window the record view's assignment table opens on its cell (column 4): the cell's
 * entry window (name, note, start/end pickers, add button, events table), kept by the table's
 * mouse handler that opened it.
 */
@SuppressWarnings("serial")
class OptionFrame extends EntryFrame {

    /**
     * The frame keeps the mouse handler that opened it.
     */
    final MouseHandler2 owner;

    OptionFrame(MouseHandler2 owner, String title, MainWindow2 context, Cell cell) {
        super(title, context, cell);
        this.owner = owner;
    }
}
