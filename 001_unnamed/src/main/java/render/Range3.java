package render;

import unnamed.Range2;

/**
 * A renderer that draws its scene again on request (PovPanel refreshes it when it tells of a
 * change). The name {@code unnamed.Range3} is a schedule's span of time, another thing.
 */
public class Range3 extends Range2 {

	public Range3(boolean sourceMode) {
		super(sourceMode);
	}

	/** Draws the scene again. */
	public void refresh() {
		// A public name for the inherited redraw; it adds nothing to it.
		redraw();
	}
}
