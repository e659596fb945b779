package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's preferences of the views that solve cameras: the solver the user works with and the
 * solvers of the open views (the entry table looks in their folders for the files it lists).
 */
public class AppPrefs {
	private static AppPrefs instance;

	/**
	 * Made on the first call; synchronized so that callers arriving at once all get the same
	 * instance.
	 */
	public static synchronized AppPrefs getInstance() {
		if (instance == null) {
			instance = new AppPrefs();
		}
		return instance;
	}

	/** The solver the user works with: the active session's. */
	public CameraSolver getCurrentSolver() {
		return ActiveSession.getSolver();
	}

	/** The solvers of the program's views. */
	public List<CameraSolver> getSolvers() {
		// A new list on each call, holding only the program's cameras that are solvers, in the
		// order the program gives them. It is empty when none is a solver.
		List<CameraSolver> solvers = new ArrayList<CameraSolver>();
		for (Camera camera : App.getInstance().getCameras()) {
			if (camera instanceof CameraSolver) {
				solvers.add((CameraSolver) camera);
			}
		}
		return solvers;
	}

	/** The settings tiled textures are drawn with (none until they are set). */
	private static final List<SnippetAttribute> snippetSettings = new ArrayList<SnippetAttribute>();

	/**
	 * Hands out the shared list itself, so what one caller adds or removes is what every caller
	 * sees.
	 */
	public static List<SnippetAttribute> settings() {
		return snippetSettings;
	}
}
