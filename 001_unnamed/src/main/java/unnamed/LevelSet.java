package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The levels of a project, in the order they were made. */
public class LevelSet {
	private final List<Command2> levels = new ArrayList<>();

	public void add(Command2 level) {
		levels.add(level);
	}

	/** Hands each level to the visitor in order until it answers false; answers whether all were visited. */
	public boolean visit(Predicate<Command2> visitor) {
		for (Command2 level : levels) {
			// An empty set visits nothing and answers true. The first false stops the visit.
			if (!visitor.test(level)) {
				return false;
			}
		}
		return true;
	}
}
