package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Source of the data a tree shows. The mode is one counter shared by all tree nodes.
 */
public interface DataSource {
	AtomicInteger MODE = new AtomicInteger();

	static int getMode() {
		return MODE.get();
	}

	static void setMode(int mode) {
		MODE.set(mode);
	}
}
