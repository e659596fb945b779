package app.resource;

public interface ItemObserver<T> {

	/** @return an observer held on behalf of the owner (while it is added, the item is kept for the owner) */
	static <T> ItemObserver<T> create(Object owner) {
		// Each call makes a new observer that is equal only to itself, even for the same owner.
		return new ItemObserver<T>() {
			@Override
			public String toString() {
				return "ItemObserver[" + owner + "]";
			}
		};
	}
}
