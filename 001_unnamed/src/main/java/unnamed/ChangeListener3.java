/*
 * Callback interface that receives a ChangeEvent2 describing a change.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener3 extends EventListener
{
	public void onChange(ChangeEvent2 event);
}
