package unnamed;

import java.util.List;

/**
 * A resource of the calendar model as the session removes it ({@code Settings3.resolveNode}): the item
 * with the entries of the session's sequences that play it (whose group it is).
 */
public class ItemNode {

	private final Item2 item;
	private final List<Context2> entries;

	public ItemNode(Item2 item, List<Context2> entries) {
		this.item = item;
		// Kept as given, not copied: the caller's later changes show through getEntries.
		this.entries = entries;
	}

	public Item2 getItem() {
		return item;
	}

	public List<Context2> getEntries() {
		return entries;
	}
}
