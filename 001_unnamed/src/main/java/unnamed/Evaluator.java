package unnamed;

/**
 * An object that evaluates named script functions itself. Its one implementer, the shape
 * menu's {@link ItemMenuBuilder}, writes the function once, as {@link Evaluator2#evaluate}: a call
 * goes there.
 */
public interface Evaluator extends Evaluator2 {

	default Object call(String function, String... args) {
		// The varargs arrive as an array, possibly empty, and pass on unchanged.
		return evaluate(function, args);
	}
}
