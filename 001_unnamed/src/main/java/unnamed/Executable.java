package unnamed;

/**
 * An item that can be run on request (e.g. from an action of its property panel).
 */
public interface Executable {

	void invoke();
}
