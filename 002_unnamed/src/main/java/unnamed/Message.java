package unnamed;

/**
 * A message the program's state hands to the handlers that visit an object (see {@code PathMapper}); handlers
 * look at the concrete message ({@link TypedMessage}) they are given.
 */
public interface Message {
}
