package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The problems a check of a found item turned up ({@link Node4#check}), one line each; as text, its lines one
 * under the other (BatchRunTask keeps that text on the item).
 */
public class ProblemSet {

	private final List<String> problems = new ArrayList<>();

	/** Adds a problem. */
	public void add(String problem) {
		problems.add(problem);
	}

	/** Whether no problem was found. */
	public boolean isEmpty() {
		return problems.isEmpty();
	}

	@Override
	public String toString() {
		// No trailing newline: an empty set gives an empty string, and one problem gives just its
		// line.
		return String.join("\n", problems);
	}
}
