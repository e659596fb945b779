package unnamed;

import java.util.concurrent.Executor;

/**
 * What the loaders share: the executor their loads and the steps after them run on.
 */
public class LoaderSettings {
	/**
	 * Loads and the steps after them share this one executor.
	 */
	private final Executor executor;

	public LoaderSettings(Executor executor) {
		this.executor = executor;
	}

	public Executor executor() {
		return executor;
	}
}
