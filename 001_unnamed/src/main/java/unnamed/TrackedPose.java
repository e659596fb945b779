package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import geometry.Vector3;
import geometry.Vector34;

/**
 * Where the user is and which way they look, as tracked live (the live view of the 3D viewports
 * follows it). Listeners are told when it changes.
 */
public class TrackedPose implements view.Actor {

	private final Vector34 position = new Vector34();
	private final Vector3 direction = new Vector3(0, 0, -1);
	/**
	 * Copy-on-write, so a listener may add or remove listeners while they are being told, and
	 * readers need no lock.
	 */
	private final List<Consumer<TrackedPose>> listeners = new CopyOnWriteArrayList<>();

	@Override
	public Vector34 getPosition() {
		// Each call hands out a new vector, not the field itself.
		return new Vector34(position);
	}

	@Override
	public Vector3 getDirection() {
		return new Vector3(direction);
	}

	public void addListener(Consumer<TrackedPose> listener) {
		// A listener is held once, however often it is added.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Consumer<TrackedPose> listener) {
		listeners.remove(listener);
	}
}
