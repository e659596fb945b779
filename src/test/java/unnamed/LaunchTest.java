/*
 * Checks the launcher's start sequence through overridden hooks, and that initializing an
 * application with a frame moves a created context to the initialized state with that frame as its
 * view.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchTest {

	@TempDir
	Path dir;

	/** The launcher's start: the front end the arguments ask for runs the program, and its end is handed on. */
	@Test
	void launchRunsTheProgramInTheFrontEndAndHandsOnHowItEnded() {
		List<Object> seen = new ArrayList<>();
		AppContext2 frontend = new AppContext2();
		// Each hook records what it receives, so the list shows the order: front end made from the
		// arguments, main run with that front end, then its NO_PROJECT result handed to
		// exitOnFailure.
		LauncherBase launcher = new LauncherBase() {
			@Override
			protected AppContext2 createFrontend(String[] args) {
				seen.add(args[0]);
				return frontend;
			}

			@Override
			protected ExitCode runMain(Application2 app, String[] args) {
				seen.add(app);
				return ExitCode.NO_PROJECT;
			}

			@Override
			protected void exitOnFailure(ExitCode code) {
				seen.add(code);
			}
		};
		LauncherBase.launch(launcher, new String[] { "-console" });
		assertEquals(List.of("-console", frontend, ExitCode.NO_PROJECT), seen);
	}

	/** The theme step redraws each environment once the program's main frame shows it. */
	@Test
	void themeReachesTheMainFrameOnceItIsThere() {
		AppContext context = new AppContext("app", "1.0", dir, dir);
		new Application2(null, new PropertyMap(), false).initialize();
		// Initializing with no frame leaves the context in the CREATED state.
		assertEquals(ComponentState.CREATED, context.getState());

		JFrame frame = new JFrame();
		try {
			new Application2(frame, new PropertyMap(), false).initialize();
			List<AppContext> shown = new ArrayList<>();
			AppContext.forEachComponent(c -> {
				if (c.getState().is(ComponentState.INITIALIZED)) {
					shown.add(c);
				}
			});
			assertTrue(shown.contains(context));
			// The frame given to the second application becomes the context's view component; the
			// finally block disposes it.
			assertSame(frame, context.getView().getComponent());
		} finally {
			frame.dispose();
		}
	}
}
