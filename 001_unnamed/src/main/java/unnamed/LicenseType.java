package unnamed;

/**
 * The licensing system that issued a licence.
 */
public enum LicenseType
{
	/**
	 * The one issuing system this enum knows.
	 */
	CRYPTLEX
}
