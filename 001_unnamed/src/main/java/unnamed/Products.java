package unnamed;

/**
 * The products a licence is issued for.
 */
public enum Products
{
	/**
	 * The only constant; renaming it changes the text its name() gives.
	 */
	MYSURVEYAPPLICATION
}
