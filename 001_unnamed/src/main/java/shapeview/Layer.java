package shapeview;

import java.util.ArrayList;
import java.util.List;

/**
 * A highlight layer of the shape viewer's canvas (one a kind of item): the highlights put on it. (The
 * build's {@code unnamed.Layer} is a layer of the planning content, another thing.)
 */
public class Layer {

	private final List<Highlight> highlights = new ArrayList<>();
	private final Runnable redraw;

	/** A layer that asks its canvas to draw anew through the given action. */
	public Layer(Runnable redraw) {
		this.redraw = redraw;
	}

	/** Takes all highlights off the layer. */
	public void clearHighlights() {
		// Clearing does not redraw. The canvas shows the old highlights until something asks it to
		// draw.
		highlights.clear();
	}

	/** Puts the highlight on the layer; with redraw the canvas draws anew. */
	public void addHighlight(Highlight highlight, boolean redrawNow) {
		highlights.add(highlight);
		if (redrawNow) {
			// The redraw runs at once, on the calling thread.
			redraw.run();
		}
	}
}
