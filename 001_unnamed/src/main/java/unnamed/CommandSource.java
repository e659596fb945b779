package unnamed;

/**
 * A command the program offers in the property menus, as the host hands it to a menu.
 */
public interface CommandSource {

	/** The command's name. */
	String getName();

	/** Whether the command works on the object (its menu then shows it). */
	boolean appliesTo(Accessor accessor);
}
