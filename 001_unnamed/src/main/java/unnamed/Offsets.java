package unnamed;

/**
 * A ladder of offsets around zero (Settings6's default palette: large, medium and small steps down,
 * zero, and the same steps up), kept in the order given.
 */
public class Offsets {

	private final float[] values;

	public Offsets(float... values) {
		// The array is cloned so later changes to the caller's array do not reach the ladder.
		this.values = values.clone();
	}
}
