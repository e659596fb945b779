package unnamed;

/**
 * A renderer of a view's scene (the one a {@link PovPanel} shows an entry with); it renders either
 * from the entry's source images or from what was made of them.
 */
public class Range2 {
	/** Whether a renderer renders from the source images where nothing else is set. */
	public static final boolean DEFAULT_SOURCE_MODE = false;

	/** The largest offset and scale the scene can be set to. */
	public static final int MAX = 10;

	private final boolean sourceMode;

	public Range2(boolean sourceMode) {
		this.sourceMode = sourceMode;
	}

	/** @return whether this renderer renders from the entry's source images */
	public boolean sourceMode() {
		return sourceMode;
	}

	/** Whether the renderers smooth (dither) what they draw; kept in the user's settings. */
	public static boolean enabled = false;

	/** The limit the renderers work to; kept in the user's settings. */
	public static int limit = MAX;

	// The renderer of a point-of-view panel (PovPanel): it draws the image of the entry it was
	// given behind the view's scene.

	/** Whether the renderers update the view after each frame. */
	public static boolean renderEnabled = true;

	/** Whether a new renderer draws (where no earlier one says otherwise). */
	public static boolean defaultActive = true;

	/** The branch the renderer draws its image in (a background); the view adds it to its scene. */
	public org.jogamp.java3d.BranchGroup branch;

	private AudioSource view;
	private EntryCloser entry;
	private EntryFlags flags;
	private boolean overlay;
	/**
	 * Taken from defaultActive when the renderer is made; later changes to defaultActive leave
	 * existing renderers as they are.
	 */
	private boolean active = defaultActive;
	private boolean paused;
	private FadeTransition fade;
	private java.awt.image.BufferedImage image;
	/**
	 * Volatile so an image handed over by showImage on one thread is seen by beforeRender on
	 * another.
	 */
	private volatile java.awt.image.BufferedImage pendingImage;
	private org.jogamp.java3d.Background background;

	/** A renderer of the entry for the view; {@code overlay}: it shows the entry's overlay layer too. */
	public Range2(AudioSource view, EntryCloser entry, boolean overlay) {
		// Renderers made this way never render from the source images.
		this(DEFAULT_SOURCE_MODE);
		this.view = view;
		this.entry = entry;
		this.overlay = overlay;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		// Tells the view even when the value did not change.
		redraw();
	}

	/** Stops drawing until the next load or refresh. */
	public void pause() {
		paused = true;
	}

	/** Stops drawing and takes the image out of the view. */
	public void stop() {
		paused = true;
		// Detaches only a branch that is in a scene; detaching needs the ALLOW_DETACH set when the
		// branch is made.
		if (branch != null && branch.getParent() != null)
			branch.detach();
	}

	/** Stops and lets the image go. */
	public void release() {
		stop();
		// The branch and background stay, so the next image reuses them.
		image = null;
		pendingImage = null;
	}

	/**
	 * Loads the image of the history step's entry with the given flags, then has the view show it
	 * (the fade, where given, runs as it is shown).
	 *
	 * @return how long the load took, in milliseconds
	 */
	public long load(HistoryEntry step, EntryFlags flags, boolean overlay, FadeTransition fade) {
		long start = System.currentTimeMillis();
		// Without a locator on the step the previous entry is loaded again.
		if (step.getLocator() != null)
			entry = step.getLocator();
		this.flags = flags;
		this.overlay = overlay;
		this.fade = fade;
		if (view != null)
			view.setRefreshing(true);
		paused = false;
		// An image that cannot be read leaves the pending image as it was, since showImage ignores
		// null.
		showImage(null, readImage(), false);
		if (view != null) {
			view.changeLocator(step, flags, this, fade);
			view.setRefreshing(false);
		}
		// The time includes reading the image and the view's change of locator.
		return System.currentTimeMillis() - start;
	}

	/** The entry's image (its overlay layer made from it where asked); null where it cannot be read. */
	private java.awt.image.BufferedImage readImage() {
		Context context = entry != null ? entry.getContext() : null;
		if (context == null)
			return null;
		java.awt.image.BufferedImage base = context.loadImage(EntryFlags.IMAGE);
		// An overlay is made only when asked for and the flags are other than plain IMAGE;
		// otherwise the base image is shown.
		if (base != null && overlay && flags != null && flags != EntryFlags.IMAGE)
			return context.createOverlay(flags, base);
		return base;
	}

	/** Fits the image to the canvas; whether it was drawn. */
	public boolean updateView(Capturable canvas, boolean force) {
		// A pending image counts, so the renderer draws before beforeRender has first moved an
		// image in.
		if (paused || !active || (image == null && pendingImage == null))
			return false;
		if (background != null && image != null && canvas.getWidth() > 0 && canvas.getHeight() > 0)
			background.setApplicationBounds(new org.jogamp.java3d.BoundingSphere(new org.jogamp.vecmath.Point3d(),
					Double.MAX_VALUE));
		if (force)
			canvas.repaint();
		return true;
	}

	/** Takes the image shown for the capture (null: kept); it goes into the scene before the next frame. */
	public void showImage(CaptureResult capture, java.awt.image.BufferedImage shown, boolean existing) {
		// A null image keeps the current one, but the view is still told.
		if (shown != null)
			pendingImage = shown;
		if (view != null)
			view.onRendererChanged(this);
	}

	/** Before a frame: puts an image given since the last one into the background. */
	public void beforeRender() {
		// Read once into a local, so the check and the use see the same image.
		java.awt.image.BufferedImage next = pendingImage;
		if (next == null)
			return;
		pendingImage = null;
		image = next;
		// Made on the first image only; the capabilities are set before the branch joins a scene,
		// as Java 3D accepts no new capabilities on live nodes.
		if (branch == null) {
			branch = new org.jogamp.java3d.BranchGroup();
			branch.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
			background = new org.jogamp.java3d.Background();
			background.setCapability(org.jogamp.java3d.Background.ALLOW_IMAGE_WRITE);
			background.setCapability(org.jogamp.java3d.Background.ALLOW_APPLICATION_BOUNDS_WRITE);
			// The image is scaled uniformly with the view.
			background.setImageScaleMode(org.jogamp.java3d.Background.SCALE_FIT_MAX);
			// Unbounded, so the background applies wherever the viewer is.
			background.setApplicationBounds(new org.jogamp.java3d.BoundingSphere(new org.jogamp.vecmath.Point3d(),
					Double.MAX_VALUE));
			branch.addChild(background);
		}
		// A new image component for each image; the image data is handed over as RGBA.
		background.setImage(new org.jogamp.java3d.ImageComponent2D(org.jogamp.java3d.ImageComponent.FORMAT_RGBA, next));
	}

	/** Whether a fade is still running. */
	public boolean isAnimating() {
		// Without a fade this is false.
		return fade != null && fade.isRunning();
	}

	/** Reads the entry's image again and shows it. */
	public void refreshScan() {
		java.awt.image.BufferedImage fresh = readImage();
		// When the image cannot be read the current one stays.
		if (fresh != null)
			showImage(null, fresh, true);
	}

	/** Shows the entry with other flags (its image read again for them). */
	public void applyFlags(EntryFlags flags) {
		// Set before refreshScan, since readImage reads the flags.
		this.flags = flags;
		refreshScan();
	}

	/** Has the view draw the image again. */
	public void redraw() {
		if (view != null)
			view.onRendererChanged(this);
	}
}
