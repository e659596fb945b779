package unnamed;

import java.util.Observable;

/**
 * The kinds of quantity the user enters (lengths, angles); the observers of a kind are told
 * when the way its values are shown changes.
 */
public enum DimensionKind
{
	LENGTH,
	ANGLE;

	/**
	 * One per constant, so observers of one kind hear nothing from the other.
	 */
	private final Observable observable = new Observable();

	public Observable getObservable()
	{
		return observable;
	}
}
