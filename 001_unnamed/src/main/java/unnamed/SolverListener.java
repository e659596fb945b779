package unnamed;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

/**
 * Listens for a sphere's edit solver ({@code solver.Context}) and for its edit handles: a radius solved is kept
 * and handed to the radius action; an element solved to the element action; a change of the handles (their snap
 * switches) runs the sphere's solve again.
 */
public class SolverListener implements ModelListener {
	private final SphereObject owner;
	private final DoubleConsumer radiusAction;
	private final Consumer<ImageFormat2> elementAction;
	/**
	 * 0 until the first radius is solved.
	 */
	private double value;
	private ImageFormat2 element;

	public SolverListener(SphereObject owner, DoubleConsumer radiusAction, Consumer<ImageFormat2> elementAction) {
		this.owner = owner;
		this.radiusAction = radiusAction;
		this.elementAction = elementAction;
	}

	/** The last radius solved. */
	public double getValue() {
		return value;
	}

	/** The solver found the radius. */
	public void radiusSolved(double radius) {
		value = radius;
		// Stored before the action runs, so getValue already gives the new radius inside it.
		radiusAction.accept(radius);
	}

	/** The last element solved: the region the sphere takes; null before any. */
	public ImageFormat2 getElement() {
		return element;
	}

	/** The solver made the element (the region the sphere takes). */
	public void elementSolved(ImageFormat2 element) {
		this.element = element;
		elementAction.accept(element);
	}

	@Override
	public void onModelChanged(ModelChangeEvent event) {
		// A model change, list change and removal all start the same solve again, with false.
		owner.attachSolver(false);
	}

	@Override
	public void onListChanged(ItemEvent2 event) {
		owner.attachSolver(false);
	}

	@Override
	public void onListRemoved(ItemEvent2 event) {
		owner.attachSolver(false);
	}
}
