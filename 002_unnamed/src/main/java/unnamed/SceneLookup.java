package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The render state ({@link RenderOptions}: the branch built for it, null until built)
 * that each view keeps for each cluster of a scan, made on the first look-up: all points, no bounding boxes.
 */
public final class SceneLookup {

	/**
	 * Keyed weakly by view, so a view's states can be dropped once nothing else holds the view;
	 * clusters stay held while their view does.
	 */
	private static final Map<AudioDevice, Map<DetailedRow, RenderOptions>> OPTIONS = new WeakHashMap<>();

	private SceneLookup() {
	}

	/** The render state the view keeps for the cluster; null without a cluster or a view. */
	public static synchronized RenderOptions find(DetailedRow cluster, AudioDevice viewer) {
		if (cluster == null || viewer == null) {
			return null;
		}
		return OPTIONS.computeIfAbsent(viewer, v -> new HashMap<>())
				.computeIfAbsent(cluster, c -> new RenderOptions(Long.MAX_VALUE, false));
	}
}
