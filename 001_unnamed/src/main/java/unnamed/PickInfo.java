package unnamed;

/**
 * The result of picking under the pointer: whether something was hit and within reach, and
 * which vertex, edge or face of the picked shape ({@link #index}, -1 for none).
 */
public class PickInfo
{
	public boolean hit;
	public boolean inRange;
	public PickType type;
	public PickSpace space;
	/**
	 * Starts at -1, so a new result names no vertex, edge or face.
	 */
	public int index = -1;

	/** (002 ToolPanel) Where the pick hit: the point, its distance and the normal there; null where none is known. */
	public Hit target;

	/** What the pick hit, where it hit something. */
	public Hit getHit()
	{
		// target may be set even when hit is false; it is then hidden here.
		return hit ? target : null;
	}
}
