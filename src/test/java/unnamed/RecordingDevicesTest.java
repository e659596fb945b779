/*
 * Checks that AudioManager lists AudioDevice views inside packed windows as devices, even when
 * nested in a panel, and drops them once the window is disposed. A RecordingTask cannot start on a
 * view that was never shown.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordingDevicesTest {

	@Test
	void theDevicesAreTheViewsOfTheOpenWindows() {
		AudioDevice view = new AudioDevice();
		JFrame frame = new JFrame();
		try {
			JPanel inner = new JPanel();
			inner.add(view);
			frame.add(inner);
			frame.pack();
			// pack makes the frame displayable, and that is enough for the nested view to be
			// listed.
			assertTrue(AudioManager.getInstance().getDevices().contains(view));
			frame.dispose();
			assertFalse(AudioManager.getInstance().getDevices().contains(view));
		} finally {
			// dispose is repeated in finally so the frame is released even if an assertion fails.
			frame.dispose();
		}
	}

	@Test
	void aViewNotShownIsNotRecorded(@TempDir Path dir) {
		RecordingTask task = new RecordingTask(new AudioDevice(), null);
		assertFalse(task.start(dir.resolve("view.avi")));
		assertFalse(task.stop());
	}
}
