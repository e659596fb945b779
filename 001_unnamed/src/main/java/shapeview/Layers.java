package shapeview;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import unnamed.Kind2;

/** The highlight layers of the shape viewer's canvas, one a kind of item, made when first asked for. */
public class Layers {

	private final Map<Kind2, Layer> byKind = new EnumMap<>(Kind2.class);
	private final Runnable redraw;

	/** The layers of a canvas that draws anew through the given action. */
	public Layers(Runnable redraw) {
		this.redraw = redraw;
	}

	/** The layer of the kind. */
	public Layer get(Kind2 kind) {
		// One layer a kind, made once and reused. EnumMap refuses a null kind with a
		// NullPointerException.
		return byKind.computeIfAbsent(kind, k -> new Layer(redraw));
	}

	/** Runs the action on each layer made so far. */
	public void forEachLayer(Consumer<Layer> action) {
		// Layers come in the kinds' enum order. Kinds never asked for have no layer.
		byKind.values().forEach(action);
	}
}
