package unnamed;

/**
 * An entry of a context or selection menu: an action the user can pick, shown enabled or not.
 */
public interface Handler2
{
	void setEnabled(boolean enabled);
}
