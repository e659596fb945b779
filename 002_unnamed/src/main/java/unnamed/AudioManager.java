package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the views ({@link AudioDevice}s) a recording can be taken of: those in the windows the
 * program has open, in the order the windows and their components hold them.
 */
public final class AudioManager {
	private static final AudioManager instance = new AudioManager();

	private AudioManager() {
	}

	public static AudioManager getInstance() {
		return instance;
	}

	/** The views in the program's windows that are not closed. */
	public List<AudioDevice> getDevices() {
		List<AudioDevice> devices = new ArrayList<>();
		// Closed windows are no longer displayable and are skipped.
		for (Window window : Window.getWindows()) {
			if (window.isDisplayable()) {
				collect(window, devices);
			}
		}
		return devices;
	}

	private static void collect(Container container, List<AudioDevice> devices) {
		for (Component component : container.getComponents()) {
			// The search goes on inside a view as well, so views nested in another view are found
			// too, each parent before its children.
			if (component instanceof AudioDevice) {
				devices.add((AudioDevice) component);
			}
			if (component instanceof Container) {
				collect((Container) component, devices);
			}
		}
	}
}
