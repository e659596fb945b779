package unnamed;

/**
 * Receives the values of one sample of a {@link NumericSeries}, one field at a time.
 */
@FunctionalInterface
public interface ValueVisitor {
	void visit(String field, Number value);
}
