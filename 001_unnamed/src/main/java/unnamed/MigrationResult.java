package unnamed;

/**
 * Whether a folder migration could be prepared: only a prepared migration is applied.
 */
public enum MigrationResult
{
	/**
	 * prepare found or made a folder that can be written.
	 */
	SUCCESS,
	FAILED
}
