/*
 * Evaluates a mutation string with optional variables, returning an untyped result.
 */
package unnamed;

public interface Evaluator2 {
	public Object evaluate(String mutation, String... variables);
}
