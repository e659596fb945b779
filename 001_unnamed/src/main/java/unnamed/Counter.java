package unnamed;

/**
 * A mutable int count that lambdas and visitors can update (items visited, bytes loaded, ...).
 */
public class Counter {

	/**
	 * Package-visible, so code in this package may change it directly. All the getters and setters
	 * read or write this one value.
	 */
	int count;

	public Counter() {
		this(0);
	}

	public Counter(int start) {
		this.count = start;
	}

	public int get() {
		return count;
	}

	public int getValue() {
		return count;
	}

	public int count() {
		return count;
	}

	public void set(int value) {
		this.count = value;
	}

	public void setValue(int value) {
		this.count = value;
	}

	public void setCount(int value) {
		this.count = value;
	}

	public void increment() {
		count++;
	}

	/** Counts one more visit. */
	public void touch() {
		count++;
	}

	public void add(int delta) {
		// There is no overflow check: adding past Integer.MAX_VALUE wraps to a negative count.
		count += delta;
	}
}
