package unnamed;

/**
 * An object that evaluates named script functions itself.
 */
public interface Evaluator {

	Object call(String function, String... args);
}
