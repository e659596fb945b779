/*
 * Registers a custom title factory as the default title for a key with the DockingFrames title
 * manager. It then checks that a request for a dockable's title is answered with a title of the
 * factory's type that belongs to that dockable. A second test checks that the factory keeps one
 * entry per listener.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.title.DockTitle;
import bibliothek.gui.dock.title.DockTitleRequest;
import bibliothek.gui.dock.title.DockTitleVersion;

class TitleFactoryTest {

	@Test
	void requestIsAnsweredWithATitleOfTheDockable() {
		DockController controller = new DockController();
		try {
			CustomTitleFactory factory = new CustomTitleFactory();
			// The returned version ties the request below to this factory.
			DockTitleVersion version = controller.getDockTitleManager().registerDefault("part19", factory);
			DefaultDockable dockable = new DefaultDockable("view");
			AtomicReference<DockTitle> answered = new AtomicReference<>();
			// The anonymous request captures whatever title the factory answers with, so the test
			// can inspect it.
			DockTitleRequest request = new DockTitleRequest(null, dockable, version) {
				@Override
				protected void answer(DockTitle previous, DockTitle title) {
					answered.set(title);
				}
			};
			request.request();
			assertTrue(answered.get() instanceof dock.Transform);
			assertSame(dockable, answered.get().getDockable());
		} finally {
			// The controller is killed in finally so that it is released even when an assertion
			// fails.
			controller.kill();
		}
	}

	@Test
	void aListenerIsRegisteredOnce() {
		CustomTitleFactory factory = new CustomTitleFactory();
		TitleListener listener = new TitleListener() {
		};
		factory.addListener(listener);
		// Adding the same listener a second time is ignored, so one removal leaves none.
		factory.addListener(listener);
		assertEquals(1, factory.getListeners().length);
		factory.removeListener(listener);
		assertEquals(0, factory.getListeners().length);
	}
}
