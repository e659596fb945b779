package config;

import unnamed.Bound;
import unnamed.CameraSolver;
import unnamed.Graphic;
import unnamed.ImplicitDistanceShape;

/**
 * One selection shape: the graphic or the clipping shape it applies to and how it selects (a shape made
 * from a clipping shape isolates what it holds), with the camera a clipping shape was made for.
 */
public class ShapeRecord implements Bound {

	private final Object target;
	private final Graphic graphic;
	private final SelectionMode mode;
	/** The camera a clipping shape was made for; null for a graphic's. */
	private final CameraSolver solver;

	/** The shape the clipping shape cuts, made for the camera: it isolates. */
	public ShapeRecord(ImplicitDistanceShape shape, CameraSolver solver) {
		this.target = shape;
		// With no graphic, getGraphic gives null, so OperationState's lookup of a non-null graphic
		// never finds this record.
		this.graphic = null;
		this.mode = SelectionMode.ISOLATE;
		this.solver = solver;
	}

	/** The graphic selected in the mode. */
	ShapeRecord(Graphic graphic, SelectionMode mode) {
		// For a graphic's shape the target and the graphic are the same object.
		this.target = graphic;
		this.graphic = graphic;
		this.mode = mode;
		this.solver = null;
	}

	/** The graphic the shape applies to; null for a clipping shape. */
	@Override
	public Graphic getGraphic() {
		return graphic;
	}

	/** The graphic or the clipping shape the shape applies to. */
	@Override
	public Object getTarget() {
		return target;
	}

	public SelectionMode getMode() {
		return mode;
	}
}
