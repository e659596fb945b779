package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import geom.Transform;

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

	/** The box that the data of this source fills; none (null) for a source that fills none. */
	default BoundingBox getOutput() {
		return null;
	}

	/**
	 * Interface fields are static and final, so every source shares this one counter. Only its
	 * value changes, through getMode and setMode.
	 */
	AtomicInteger MODE = new AtomicInteger();

	static int getMode() {
		return MODE.get();
	}

	static void setMode(int mode) {
		MODE.set(mode);
	}

	/** The messages a source files its texts under. */
	Messages MESSAGES = Messages.DEFAULT;

	/** The file kinds this source reads. */
	ExtensionFileMatcher[] getOptions();

	/** The group of import formats this source belongs to. */
	PluginGroups getFormat();

	/** The row of the import options that fits the entry, if any. */
	DetailedRow findOption(ImportEntry selections);

	/**
	 * Reads the file into the view, placed by the transform; what went wrong is reported to the
	 * context.
	 *
	 * @return whether the file was read
	 */
	boolean loadFile(File file, MapView view, Context context, Transform transform);
}
