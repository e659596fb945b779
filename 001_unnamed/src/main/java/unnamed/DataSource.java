package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Source of the data a tree shows, such as an import plugin for a kind of file. The mode is one
 * counter shared by all tree nodes.
 */
public interface DataSource {
	String getDescription();

	Messages getOwner();

	String getTypeName();

	boolean isSupported();

	boolean isEditable();

	boolean hasErrors();

	boolean canHandle(Directory selection);

	boolean accepts(Directory selection);

	/** The box that the data of this source fills. */
	BoundingBox getOutput();

	AtomicInteger MODE = new AtomicInteger();

	static int getMode() {
		return MODE.get();
	}

	static void setMode(int mode) {
		MODE.set(mode);
	}
}
