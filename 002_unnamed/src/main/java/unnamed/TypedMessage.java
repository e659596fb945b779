package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Message} of a given {@link Kind} carrying its arguments (e.g. an {@code ADD_META_IMPORT} message
 * carries a metadata key and its value).
 */
public class TypedMessage implements Message {
	private final Kind kind;
	private final List<Value> arguments;

	public TypedMessage(Kind kind, List<Value> arguments) {
		this.kind = kind;
		// The list is copied, so later changes to the caller's list do not reach the message.
		this.arguments = new ArrayList<>(arguments);
	}

	public Kind getKind() {
		return kind;
	}

	public List<Value> getArguments() {
		// The internal copy itself is returned, so changes made by a caller do reach the message.
		return arguments;
	}
}
