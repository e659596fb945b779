package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What one frame of an OpenCL renderer runs: the view it is rendered for, the point sets it renders
 * (one pass each) and the depth limit of the tree (negative: the renderer keeps its own).
 */
public class KernelArgs {

	private final Renderer view;
	private final List<EventDispatcher> passes;
	private final int depth;

	public KernelArgs(Renderer view, List<EventDispatcher> passes, int depth) {
		this.view = view;
		// The passes are copied, so later changes to the caller's list do not reach the frame;
		// null gives an empty list.
		this.passes = passes != null ? new ArrayList<>(passes) : new ArrayList<>();
		this.depth = depth;
	}

	/** The point sets of the frame, one pass each, in order. */
	public List<EventDispatcher> getHighlights() {
		// The kept list itself is returned, so a caller's changes show in the frame.
		return passes;
	}

	/**
	 * The layer renderer the frame's nodes go through: the view's own where it is one (a projected view),
	 * else one that takes every node, seen from the view's eye (a tracer sees all around).
	 */
	public LayerRenderer getLayer() {
		if (view instanceof LayerRenderer) {
			return (LayerRenderer) view;
		}
		// Each call for a view that is not a layer renderer makes a new layer renderer.
		return LayerRenderer.create(null, null, null, LayerRenderer.getZoom(), BoundsMode.EYE_BASED);
	}

	/** The depth limit of the tree (negative: the renderer keeps its own). */
	public int getDepth() {
		return depth;
	}
}
