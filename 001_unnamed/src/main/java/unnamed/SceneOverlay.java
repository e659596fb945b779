package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The markers shown over the scene; the last one added is the current one. */
public class SceneOverlay {

	private final List<Shape2> markers = new CopyOnWriteArrayList<>();

	public void addMarker(Shape2 marker) {
		if (marker != null) {
			// Removing first moves a marker added again to the top, instead of listing it twice.
			markers.remove(marker);
			markers.add(marker);
		}
	}

	public void removeMarker(Shape2 marker) {
		markers.remove(marker);
	}

	/** The marker shown on top; null while none is shown. */
	public Shape2 getCurrentMarker() {
		return markers.isEmpty() ? null : markers.get(markers.size() - 1);
	}
}
