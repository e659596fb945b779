/*
 * Event listener whose one callback, onChanged(), passes no details of the change.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener4 extends EventListener {
	public void onChanged();
}
