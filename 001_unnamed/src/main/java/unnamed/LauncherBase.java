package unnamed;

/**
 * The start of a program: {@link #launch} makes the front end the arguments ask for, runs the
 * program in it and hands the way the run ended to {@link #exitOnFailure}.
 */
public abstract class LauncherBase
{
	protected static void launch(LauncherBase launcher, String[] args)
	{
		// The front end is made before the run, so it exists when the program starts.
		AppContext2 frontend = launcher.createFrontend(args);
		ExitCode code = launcher.runMain(frontend, args);
		// Called on every end, success too; the subclass decides whether to exit.
		launcher.exitOnFailure(code);
	}

	/** Makes the front end (windows, console, ...) that the arguments ask for. */
	protected abstract AppContext2 createFrontend(String[] args);

	/** Runs the program in the front end; answers how the run ended. */
	protected abstract ExitCode runMain(Application2 app, String[] args);

	/** Ends the process when the run did not end in success. */
	protected abstract void exitOnFailure(ExitCode code);
}
