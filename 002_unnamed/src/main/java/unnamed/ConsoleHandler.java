package unnamed;

/**
 * Shows the steps and progress of the start-up on the console, where the window front end shows its splash
 * window (the 002 form of {@link PromptStep}).
 */
class ConsoleHandler implements Loader2 {

	final ConsoleApp owner;

	ConsoleHandler(ConsoleApp owner) {
		this.owner = owner;
	}

	@Override
	public void setStatus(String text) {
		owner.println(text);
	}

	@Override
	public void setProgress(double fraction) {
		// A fraction of 0.5 prints "50 %", and a value outside 0 to 1 prints scaled just the same.
		owner.println(Math.round(fraction * 100) + " %");
	}

	@Override
	public void dismiss() {
		// nothing stays open on the console
	}
}
