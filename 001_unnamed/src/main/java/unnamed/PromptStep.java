package unnamed;

/**
 * Shows the steps and progress of opening a project on the console, where the window front
 * end shows its connect dialog.
 */
class PromptStep implements StatusSink
{
	final ConsolePrompt owner;

	PromptStep(ConsolePrompt owner)
	{
		this.owner = owner;
	}

	@Override
	public void onMessage(String text)
	{
		owner.printLine(text);
	}

	@Override
	public void onProgress(double portion)
	{
		// A portion from 0 to 1 shows as a rounded percent, 0.456 giving "46 %"; each call prints
		// one line.
		owner.printLine(Math.round(portion * 100) + " %");
	}

	@Override
	public void onComplete()
	{
		// nothing stays open on the console
	}
}
