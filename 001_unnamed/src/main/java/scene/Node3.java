package scene;

/**
 * A node of the scene that a tool selects as one of its items (a tube
 * segment, a solid...). Not the build's {@code unnamed.Node3}, a zone of a progress bar.
 */
public interface Node3 {
}
