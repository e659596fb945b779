package unnamed;

import java.util.Iterator;

/**
 * Empty iterator of series: hasNext is always false and next returns null rather than throwing.
 */
class NullIterator implements Iterator<NumericSeries> {

	final ColumnSchema owner;

	NullIterator(ColumnSchema owner) {
		this.owner = owner;
	}

	@Override
	public NumericSeries next() {
		return null;
	}

	@Override
	public boolean hasNext() {
		return false;
	}

}
