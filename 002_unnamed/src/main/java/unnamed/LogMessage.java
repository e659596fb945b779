package unnamed;

/**
 * A message a task sequence sends to its listeners: the values it describes the step with (the
 * sequence, the event, its result, the index of the task and the progress, a fraction of 1).
 */
public class LogMessage {

	private final PropertyMap properties;

	public LogMessage(PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** @return the message's values as {@code key=value} pairs */
	public String getText() {
		StringBuilder text = new StringBuilder();
		// Pairs follow the order the map's keys come in. An empty map gives an empty string.
		for (Object key : properties.keys()) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(key).append('=').append(properties.get(key));
		}
		return text.toString();
	}

	/** @return whether the sequence is done: its progress, the one fraction of the values, has reached 1 */
	public boolean isLast() {
		for (Object key : properties.keys()) {
			// The first Double value decides, so the progress must be the only Double in the
			// message. A message with no Double is never the last.
			if (properties.get(key) instanceof Double progress) {
				return progress >= 1.0;
			}
		}
		return false;
	}
}
