package unnamed;

/** Something that, dropped on a view (a point-of-view panel), shows itself there. */
public interface PanoramaSource {

	/**
	 * Called with the panel the source was dropped on.
	 */
	void applyTo(AudioSource panel);
}
