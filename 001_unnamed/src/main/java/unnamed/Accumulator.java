package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The count of the points one frame of an OpenCL renderer renders: the points of the passes' trees in the
 * nodes the layer renderer takes (the coefficient total), and the part of them the frame's budget allows
 * (the target count, never less than one batch).
 */
public class Accumulator {

	private final int batch;
	private final List<EventDispatcher> passes;
	private LayerRenderer layer;
	private long byteBudget = -1;

	public Accumulator(int batch, List<EventDispatcher> passes) {
		this.batch = batch;
		// Copied, so later changes to the caller's list leave the count alone; null means no
		// passes.
		this.passes = passes != null ? new ArrayList<>(passes) : new ArrayList<>();
	}

	/** The layer renderer whose nodes are counted (null: every node). */
	public void setLayer(LayerRenderer layer) {
		this.layer = layer;
	}

	/** The number of points the frame may render (negative: all of them). */
	public void setByteBudget(long byteBudget) {
		this.byteBudget = byteBudget;
	}

	/** The points of the passes' trees in the nodes the layer renderer takes. */
	public long getCoefficientTotal() {
		long total = 0;
		for (EventDispatcher pass : passes) {
			Config3 root = pass.getGroup();
			if (root instanceof FileNode) {
				long[] count = new long[1];
				((FileNode) root).forEachNode(node -> {
					if (layer == null || layer.test(node)) {
						count[0] += node.getPointCount();
					}
					return true;
				});
				total += count[0];
			}
		}
		return total;
	}

	/** The points the frame renders: all of them, or as many as the budget allows (at least one batch). */
	public long getTargetCount() {
		long total = getCoefficientTotal();
		if (byteBudget < 0) {
			return total;
		}
		// The budget is raised to one batch, then capped at the total. With 10000 points, a batch
		// of 500 and a budget of 300 the target is 500; with only 200 points it is 200.
		return Math.min(total, Math.max(byteBudget, batch));
	}

	/** The part of the points the frame renders (1 when there are none). */
	public double getRatio() {
		long total = getCoefficientTotal();
		// No points gives 1 rather than a division by zero. Each call walks the trees twice.
		return total == 0 ? 1.0 : (double) getTargetCount() / total;
	}
}
