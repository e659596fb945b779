package region;

import java.util.function.Consumer;

/**
 * A shape the point query of {@link ListFilter} finds: it hands its conditions (the nodes it tests
 * points with) to a visitor. (The build's {@code unnamed.Item} is a named resource key, another thing.)
 */
public interface Item {

	/**
	 * The visitor gets each condition typed only as Object and must check what it receives.
	 */
	void visitConditions(Consumer<Object> visitor);
}
