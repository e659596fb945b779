package unnamed;

/**
 * Reports the steps of a project opened from the console: messages, progress and the end are
 * printed on the console.
 */
public class PromptStep implements StatusSink {

    private final ConsolePrompt prompt;

    public PromptStep(ConsolePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onMessage(String text) {
        prompt.printLine(text);
    }

    @Override
    public void onProgress(double value) {
        prompt.printLine(Math.round(value * 100) + " %");
    }

    @Override
    public void onComplete() {
        prompt.printLine("100 %");
    }
}
