package unnamed;

import javax.swing.JPanel;

/** A view panel of the scene (3D, map or point-of-view), the base of the program's views. */
public class AudioSource extends JPanel {
	public static boolean debug;
	public static boolean debugEnabled;

	protected final Application2 application;
	private final boolean grayscale;
	private final boolean useCameraId;
	private final ViewType viewType;

	/**
	 * @param grayscale   whether the view shows its images in gray
	 * @param useCameraId whether the view names its camera by the camera's id
	 */
	public AudioSource(Application2 application, boolean grayscale, boolean useCameraId, ViewType viewType) {
		this.application = application;
		this.grayscale = grayscale;
		this.useCameraId = useCameraId;
		this.viewType = viewType;
	}

	public Application2 getApplication() {
		return application;
	}

	public boolean isGrayscale() {
		return grayscale;
	}

	public ViewType getViewType() {
		return viewType;
	}

	/** Lays the view out again and redraws it. */
	public void refresh() {
		revalidate();
		repaint();
	}

	private int sampleCount = 1;
	private boolean upToDate = true;

	/** Sets the number of samples the view renders each pixel with. */
	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	/** Whether what the view shows was made with its current settings; a view no longer up to date is drawn again. */
	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
		if (!upToDate) {
			repaint();
		}
	}

	/** Marks what the view shows as made with old settings (so it is drawn again), or as current. */
	public void markDirty(boolean dirty) {
		setUpToDate(!dirty);
	}
}
