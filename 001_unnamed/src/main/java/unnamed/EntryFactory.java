package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Knows the classes the entries of each type code are made of. */
public final class EntryFactory {
	/**
	 * A concurrent map, so registering and looking up may happen on different threads without a
	 * lock. The last registration for a code wins.
	 */
	private static final Map<Integer, Class<?>> types = new ConcurrentHashMap<>();

	private EntryFactory() {
	}

	/** Makes the entries of type {@code code} of the class given (one registered earlier is replaced). */
	public static void register(int code, Class<?> type) {
		Class<?> previous = types.put(code, type);
		// Registering the same class again is silent. Only a different class replacing an earlier
		// one is logged.
		if (previous != null && previous != type)
			Log.log.debug("entry type " + code + ": " + previous.getName() + " replaced by " + type.getName());
	}

	/** The class registered for the type code; null when none is. */
	static Class<?> typeOf(int code) {
		return types.get(code);
	}

	/**
	 * (ResourceLoader) Reads one node record of a model file: its type code (int), the id of the
	 * element it hangs under (long), then what {@link Node4#writeTo(ReportStream, geometry.RotationMatrix)}
	 * writes. The node is of the class registered for its code (a plain {@link Node4} where none is).
	 */
	public static Node4 readNode(BinaryReader stream, Document3 project, String header, String footer,
			java.nio.file.Path cachePath) throws Exception {
		int code = stream.readInt();
		long parentId = stream.readLong();
		// A registered class that is no Node4 falls back to a plain Node4. A registered Node4
		// class needs a no-argument constructor. Here a reflective failure leaves the method
		// unwrapped, unlike in newNode.
		Class<?> type = types.get(code);
		Node4 node = type != null && Node4.class.isAssignableFrom(type)
				? (Node4) type.getDeclaredConstructor().newInstance()
				: new Node4();
		// The code and parent id come first in the record, so they are read and set before
		// readFrom reads the rest.
		node.setModeId(code);
		node.setParentId(parentId);
		node.readFrom(stream);
		return node;
	}

	/**
	 * An entry from its parameter lines, {@code key=value}: the line
	 * {@code type=<code>} picks the class registered for the code (a plain {@link Node4} where none
	 * is), {@code name=} names it, {@code id=} numbers it, the others become its properties.
	 */
	public static Node4 create(java.util.List<String> lines, Document3 project) {
		int code = 0;
		// This first pass fixes the code before the node is made, because the class depends on it.
		// With several type lines the last wins. With none the code is 0. A non-numeric code
		// throws NumberFormatException.
		for (String line : lines) {
			int eq = line.indexOf('=');
			if (eq > 0 && "type".equals(line.substring(0, eq).trim())) {
				code = Integer.parseInt(line.substring(eq + 1).trim());
			}
		}
		Node4 node = newNode(code);
		node.setModeId(code);
		for (String line : lines) {
			int eq = line.indexOf('=');
			// Lines without '=' and lines that start with '=' (empty key) are skipped.
			if (eq <= 0) {
				continue;
			}
			String key = line.substring(0, eq).trim();
			// Only the key is trimmed. The value keeps its spaces, so "name= A" names the node "
			// A", while the id is trimmed before parsing.
			String value = line.substring(eq + 1);
			switch (key) {
				// The type was taken in the first pass. It is skipped here so it does not also
				// become a property.
				case "type" -> { }
				case "name" -> node.setName(value);
				case "id" -> node.setId(Long.parseLong(value.trim()));
				default -> node.put(key, value, false);
			}
		}
		return node;
	}

	/** Reads one node as {@link Node4#save(Writer2)} writes it (the record {@link #readNode} reads). */
	public static Node4 read(java.io.DataInputStream stream, Document3 project, String header, String footer,
			java.nio.file.Path cachePath) throws Exception {
		int code = stream.readInt();
		long parentId = stream.readLong();
		Node4 node = newNode(code);
		node.setModeId(code);
		node.setParentId(parentId);
		node.readFrom(stream);
		return node;
	}

	/** A node of the class registered for the code; a plain node where none is. */
	private static Node4 newNode(int code) throws IllegalStateException {
		Class<?> type = types.get(code);
		try {
			return type != null && Node4.class.isAssignableFrom(type)
					? (Node4) type.getDeclaredConstructor().newInstance()
					: new Node4();
		} catch (ReflectiveOperationException e) {
			// The type is not null here, since only the reflective branch can throw.
			throw new IllegalStateException("entry type " + code + ": " + type.getName(), e);
		}
	}
}
