package unnamed;

import geometry.ClipPlane;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * A view that captures a project's scene: it shows a selection (a command) of a scene with a
 * title and description line, at a zoom, and is told of item changes.
 * (Its display, canvas, pick result and view info are classes not in the build yet; so are the
 * last two arguments of its load.)
 */
public class ProjectCapture extends AudioSource implements ItemChangeListener {

	private final ViewMode mode;
	private final JLabel info = new JLabel();
	private String title = "";
	private String description = "";
	private AudioSource scene;
	private Command2 selection;
	private Controller controller;
	private ClipPlane clipPlane;
	private Camera camera;
	private float x;
	private float y;
	private double zoom = 1.0;

	/**
	 * The name becomes the title line; the info label starts hidden but already holds the title,
	 * so showing it later needs no refresh.
	 */
	public ProjectCapture(Application2 app, ViewMode mode, String name) {
		super(app, false, false, ViewType.POV);
		this.mode = mode;
		this.title = name;
		setLayout(new BorderLayout());
		info.setVisible(false);
		add(info, BorderLayout.NORTH);
		updateInfo();
	}

	/**
	 * Made on the first call only; synchronized so threads asking at once all get the same
	 * controller.
	 */
	public synchronized Controller getController() {
		if (controller == null) {
			controller = new Controller(AppContext2.getInstance());
		}
		return controller;
	}

	public void setTitle(String title) {
		this.title = title;
		updateInfo();
	}

	/** The title the view was given. */
	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
		updateInfo();
	}

	public void setInfoVisible(boolean visible) {
		info.setVisible(visible);
	}

	private void updateInfo() {
		// With no description (null or empty) only the title shows; otherwise title "Plan" and
		// description "draft" give "Plan - draft".
		info.setText(description == null || description.isEmpty() ? title : title + " - " + description);
	}

	public void setDisplayed(boolean displayed) {
		setVisible(displayed);
	}

	public void setInteractive(boolean interactive) {
		setEnabled(interactive);
	}

	public AudioSource getScene() {
		return scene;
	}

	public void setScene(AudioSource scene) {
		this.scene = scene;
		refresh();
	}

	public Command2 getSelection() {
		return selection;
	}

	public void setSelection(Command2 selection) {
		this.selection = selection;
		refresh();
	}

	/** The command the view captures: its selection. */
	public Command2 getCommand() {
		return selection;
	}

	public double getZoom() {
		return zoom;
	}

	/** Whether the view is on screen. */
	public boolean isOpen() {
		return isShowing();
	}

	/** Drops the selection. */
	public void clear() {
		// Only the selection goes; scene, plane, camera and offset are kept.
		selection = null;
		refresh();
	}

	/** Draws the scene cut by the plane, seen by the camera, at the given offset. */
	public void render(ClipPlane clipPlane, Camera camera, float x, float y) {
		this.clipPlane = clipPlane;
		this.camera = camera;
		this.x = x;
		this.y = y;
		refresh();
	}

	/** What the view tells of itself: it sets no marker box size of its own (-1). */
	private final ViewInfo viewInfo = new ViewInfo(-1);

	public ViewInfo getViewInfo() {
		return viewInfo;
	}

	/** Shows the selection cut by the plane and seen by the camera (null: none). */
	public void load(Command2 selection, ClipPlane clipPlane, Camera camera) {
		this.selection = selection;
		this.clipPlane = clipPlane;
		this.camera = camera;
		refresh();
	}

	/**
	 * Turns the canvas to the place and moves back until a thing of the given size fills the view at
	 * the zoom.
	 *
	 * @return false where there is nothing to zoom to (no place, or no size)
	 */
	public boolean zoomTo(geometry.Vector34 position, double extent, double zoom) {
		// The !(x > 0) tests also turn away NaN, which x <= 0 would let through.
		if (position == null || !(extent > 0) || !(zoom > 0)) {
			return false;
		}
		Capturable canvas = getCanvas();
		// This is the distance at which the extent fills the field of view, divided by the zoom,
		// and Math.tan takes radians. Extent 10, field of view pi/2 and zoom 2 give 10 / (2 * 1) /
		// 2 = 2.5.
		double distance = extent / (2 * Math.tan(canvas.getFieldOfView() / 2)) / zoom;
		canvas.setViewDistance((float) distance);
		canvas.setPosition(position.x, position.y, position.z, null);
		// Stored only after the canvas moved; a refused call keeps the previous zoom.
		this.zoom = zoom;
		return true;
	}

	/** How the capture shows the views' markers; the default options where it sets none. */
	private DisplayOptions displayOptions = DisplayOptions.getDefault();

	public DisplayOptions getPickResult() {
		return displayOptions;
	}

	/** An item of the library changed: the capture is built again. */
	@Override
	public void itemChanged(library.ChangeEvent3 event) {
		updateView();
	}
}
