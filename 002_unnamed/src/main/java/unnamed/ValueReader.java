package unnamed;

import java.util.Iterator;
import java.util.function.Supplier;

/**
 * Reads the values of one field of a binary block, one after the other, from a getter that
 * takes the next value from the block; it knows how many values the block holds.
 */
class ValueReader implements Iterator<Number> {
	private final Supplier<Number> getter;
	final int count;
	private int index;

	ValueReader(Supplier<Number> getter, int count) {
		this.getter = getter;
		this.count = count;
	}

	@Override
	public boolean hasNext() {
		return index < count;
	}

	@Override
	public Number next() {
		// This does not check hasNext: called past count, it still counts up and calls the getter.
		// Callers must check hasNext first.
		index++;
		return read();
	}

	/** Takes the next value from the block. */
	Number read() {
		// read takes a value without counting it, so hasNext stays where it was.
		return getter.get();
	}
}
