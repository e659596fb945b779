package unnamed;

import java.util.EventListener;

/**
 * Told of the messages a task sequence sends as it runs its tasks.
 */
public interface MessageListener extends EventListener {

	/**
	 * message.isLast() tells when the sequence's progress has reached 1.
	 */
	void onMessage(LogMessage message);
}
