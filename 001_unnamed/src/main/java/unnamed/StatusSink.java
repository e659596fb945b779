/*
 * Callback for text messages, numeric progress and completion reports.
 */
package unnamed;

public interface StatusSink {
	void onMessage(String text);

	void onProgress(double value);

	void onComplete();
}
