package unnamed;

/**
 * A node of the component tree that can be handed on (dragged, exported). A node is enabled
 * unless its class says otherwise.
 */
public interface Exportable {
	default boolean isEnabled() {
		return true;
	}
}
