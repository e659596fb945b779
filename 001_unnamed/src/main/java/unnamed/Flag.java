package unnamed;

/**
 * A yes/no value that lambdas and worker threads can set and read, e.g. to stop a loop.
 */
public class Flag {

	/**
	 * Volatile, so a value set on one thread is seen by readers on others without locking.
	 */
	private volatile boolean value;

	public Flag() {
		this(false);
	}

	public Flag(boolean value) {
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	public boolean a() {
		return get();
	}

	public void a(boolean value) {
		set(value);
	}
}
