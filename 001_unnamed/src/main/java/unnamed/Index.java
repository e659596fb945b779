package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a view has loaded, per camera: the handler that loads a camera's nodes into the view's
 * scene. Refreshing drops the handlers of cameras the workspace no longer has.
 */
public class Index {
	/**
	 * A concurrent map, so lookups can run while refresh removes cameras.
	 */
	private final Map<Camera, Handler3> handlers = new ConcurrentHashMap<>();

	/**
	 * A copy: later changes to the argument are not seen. The concurrent map takes no null keys or
	 * handlers.
	 */
	public Index(Map<Camera, Handler3> handlers) {
		this.handlers.putAll(handlers);
	}

	/** The handler of the camera; null where the view loads nothing for it. */
	public Handler3 get(Camera camera) {
		// Checked first because the concurrent map throws on a null key.
		return camera == null ? null : handlers.get(camera);
	}

	/** Keeps only the handlers of the workspace's cameras. */
	public void refresh() {
		List<Camera> cameras = App.getInstance().getCameras();
		// Only removes; cameras new to the workspace get no handler here.
		handlers.keySet().removeIf(camera -> !cameras.contains(camera));
	}

	/** Has each handler drop what it loaded. */
	public void reset() {
		for (Handler3 handler : handlers.values()) {
			handler.reset();
		}
	}
}
