package demo;

import unnamed.Application2;
import unnamed.AudioSource;

/** What the demo's editor draws on: the views of the running program. */
public class Canvas {

	/** Draws the views again, with the patch settings now kept (nothing without a running program). */
	public void update() {
		// With no running program there is nothing to draw, so nothing happens.
		Application2 app = Application2.getInstance();
		if (app != null) {
			// Each viewport is refreshed first, then the program itself.
			app.forEachViewport(AudioSource::refresh, true);
			app.refresh();
		}
	}
}
