package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Knows the classes the entries of each type code are made of. */
public final class EntryFactory {
	private static final Map<Integer, Class<?>> types = new ConcurrentHashMap<>();

	private EntryFactory() {
	}

	/** Makes the entries of type {@code code} of the class given (one registered earlier is replaced). */
	public static void register(int code, Class<?> type) {
		Class<?> previous = types.put(code, type);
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
		Class<?> type = types.get(code);
		Node4 node = type != null && Node4.class.isAssignableFrom(type)
				? (Node4) type.getDeclaredConstructor().newInstance()
				: new Node4();
		node.setModeId(code);
		node.setParentId(parentId);
		node.readFrom(stream);
		return node;
	}
}
