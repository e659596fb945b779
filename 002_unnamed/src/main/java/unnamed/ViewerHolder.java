package unnamed;

/**
 * Holds a {@link Viewer}: is told of its changes and hands the viewer's panel out.
 */
public interface ViewerHolder {

	void onEvent(ViewEvent event);

	/** The panel of the held viewer, null when none is held. */
	AudioDevice getViewerRef();
}
