package unnamed;

/**
 * The 3D view's canvas as the events it sends out name it (the view a pointer event happened in):
 * the same thing as the view {@link CaptureArea} (its id, title, projection; active while it holds
 * the keyboard focus).
 */
public class Capturable extends CaptureArea
{
	public Capturable() {
		super(null, null);
	}
}
