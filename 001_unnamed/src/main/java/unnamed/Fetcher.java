package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A node of the index tree whose points are fetched and cached; while one thread works on it
 * (evicting its entries) the node is held through {@link #lock()}.
 */
public class Fetcher {
	/** Set while a thread holds this node; the guard returned by {@link #lock()} clears it. */
	final AtomicBoolean flag = new AtomicBoolean(false);

	/** Waits until no other thread holds this node, then holds it until the guard is closed. */
	public FlagGuard lock() {
		while (!flag.compareAndSet(false, true)) {
			Thread.onSpinWait();
		}
		return new FlagGuard(this);
	}
}
