package unnamed;

/** Marks a component or data source that can be searched. */
public interface Searchable {

	/** Whether the searched item of the one id overlaps the target of the other. */
	boolean overlaps(long resolvedId, long targetId);

	/** Whether the last search found anything. */
	boolean hasMatches();

	/** An event of the scene (an item moved, groups removed) that may change what it finds. */
	void onEvent(Event2 event);
}
