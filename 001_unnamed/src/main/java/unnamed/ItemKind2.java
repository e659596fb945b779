package unnamed;

/**
 * The kind of a notification panel of the notification list.
 */
public enum ItemKind2 {
	/**
	 * The only constant; code that lists the kinds gets just this one.
	 */
	SUBSCRIPTIONNOTIFICATION
}
