/*
 * Declares callbacks for a cell being added, removed, changed, selected or cleared, each receiving
 * that cell.
 */
package unnamed;

import java.util.EventListener;

public interface ProgressListener3 extends EventListener {
    void onAdded(ValueCellC cell);
    void onRemoved(ValueCellC cell);
    void onChanged(ValueCellC cell);
    void onSelected(ValueCellC cell);
    void onCleared(ValueCellC cell);
}
