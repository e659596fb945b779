package unnamed;

/** Something that points at an entry of the project (an item dropped on a view, a view's key binder). */
public interface LocatorSource {

	/** The entry it points at. */
	EntryCloser getLocator();
}
