/*
 * Listener with two callbacks, each given the ValueHolder that was added or removed.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener extends EventListener
{

	void onAdded(ValueHolder holder);

	void onRemoved(ValueHolder holder);
}
