package unnamed;

import java.util.function.Consumer;

/** The progress figures of a conversion run (CloudProcessor's main): it keeps the last share reported. */
public class Stats implements Consumer<Float> {

	/**
	 * Volatile so another thread reads the latest share written by the run.
	 */
	private volatile float progress;

	@Override
	public void accept(Float progress) {
		this.progress = progress;
	}
}
