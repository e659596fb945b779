package unnamed;

/** A function a rule may call by name, and how many arguments it takes at least. */
public interface PropertyValue {

	String getName();

	/**
	 * The smallest number of arguments a call must pass.
	 */
	int getArgumentCount();
}
