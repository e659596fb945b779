/*
 * Callbacks that each take one ValueCellF; NodeTreeModel calls onSave, onSync and onRemove on
 * them.
 */
package unnamed;

import java.util.EventListener;

public interface NodeListener3 extends EventListener
{

	public void onLoad(ValueCellF properties);
	public void onSave(ValueCellF properties);
	public void onCopy(ValueCellF properties);
	public void onSync(ValueCellF properties);
	public void onRemove(ValueCellF properties);

}
