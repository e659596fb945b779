package unnamed;

/**
 * What a view does once it moved to a position that goes into its history (PovPanel's
 * {@code setPositionFlags(position, operation, true)}): applied to the view.
 */
public interface Operation {

	/**
	 * With a single method, an operation can be written as a lambda.
	 */
	void apply(AudioSource view);
}
