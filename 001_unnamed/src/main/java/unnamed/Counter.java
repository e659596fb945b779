package unnamed;

/**
 * A mutable int count that lambdas and visitors can update (items visited, bytes loaded, ...).
 */
public class Counter {

	private int value;

	public Counter() {
		this(0);
	}

	public Counter(int start) {
		this.value = start;
	}

	public int get() {
		return value;
	}

	public int getValue() {
		return value;
	}

	public int count() {
		return value;
	}

	public void set(int value) {
		this.value = value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void setCount(int value) {
		this.value = value;
	}

	public void increment() {
		value++;
	}

	/** Counts one more visit. */
	public void touch() {
		value++;
	}

	public void add(int delta) {
		value += delta;
	}
}
