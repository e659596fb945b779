package unnamed;

import java.util.Map;

import javax.swing.Timer;

/**
 * The status controller of the main window: refreshes every {@code rate} milliseconds and
 * keeps the value and unit the time-interval frame sets.
 */
public class Controller4 {

	private final Map<String, String> images;
	private final Map<String, String> texts;
	private final Timer timer;
	private int value;
	private Unit unit = Unit.SECONDS;
	private boolean modified;

	public Controller4(long rate, Map<String, String> images, Map<String, String> texts) {
		this.images = images;
		this.texts = texts;
		// A rate below 1 is raised to 1 millisecond. The Timer runs redraw on the Swing event
		// thread.
		this.timer = new Timer((int) Math.max(1L, rate), e -> redraw());
	}

	public void setValue(int value) {
		// The flag is set only on a real change. Nothing in this class ever clears it.
		if (this.value != value) {
			this.value = value;
			modified = true;
		}
	}

	public void setUnit(Unit unit) {
		if (this.unit != unit) {
			this.unit = unit;
			modified = true;
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void refresh() {
		// Calling refresh while the timer runs does not restart its delay.
		if (!timer.isRunning()) {
			timer.start();
		}
	}

	public void stop() {
		timer.stop();
	}

	// --- what the main window hands it: the views it redraws on each tick and the sources they show

	private int mode;
	private Project filter;
	private PropertyMap options;
	private Interpolator contentView;
	private BottomPanel bottomPanel;
	private Registry registry;
	private ItemEditorDialog itemEditor;

	/** The view mode, the project the views show (none: all) and the program's options. */
	public void setSources(int mode, Project filter, PropertyMap options) {
		this.mode = mode;
		this.filter = filter;
		this.options = options;
	}

	public void setContentView(Interpolator contentView) {
		this.contentView = contentView;
	}

	public void setBottomPanel(BottomPanel bottomPanel) {
		this.bottomPanel = bottomPanel;
	}

	/** The registry of the running views: its views that stopped are flushed on each tick. */
	public void setRegistry(Registry registry) {
		this.registry = registry;
	}

	/** The item editor: redrawn on each tick while it shows. */
	public void setItemEditor(ItemEditorDialog itemEditor) {
		this.itemEditor = itemEditor;
	}

	/** One tick: the planning views (and a shown item editor) are drawn again; stopped views leave the registry. */
	private void redraw() {
		if (contentView != null) {
			contentView.repaint();
		}
		if (bottomPanel != null) {
			bottomPanel.repaint();
		}
		// A hidden editor is not repainted.
		if (itemEditor != null && itemEditor.isShowing()) {
			itemEditor.repaint();
		}
		if (registry != null) {
			registry.flush();
		}
		for (java.awt.Component view : calendarViews) {
			if (view.isShowing()) {
				view.repaint();
			}
		}
	}

	// --- the calendar window (MainWindow5, the 002 twin of MainWindow2) hands it its views and its edit dialog

	private final java.util.List<java.awt.Component> calendarViews = new java.util.ArrayList<>();

	/** A calendar view (the window's event panel or its calendar panel): redrawn on each tick while it shows. */
	public void register(CalendarView view) {
		// Null and repeated views are ignored. Calendar views and edit dialogs share one list.
		if (view != null && !calendarViews.contains(view)) {
			calendarViews.add(view);
		}
	}

	/** The edit dialog: redrawn on each tick while it shows. */
	public void register(EditDialog dialog) {
		if (dialog != null && !calendarViews.contains(dialog)) {
			calendarViews.add(dialog);
		}
	}

	// --- the playback of a scene group (the item editor's): its frame, the group and the pose it is played from

	private TimeIntervalFrame frame;
	private Object building; // the group played: the item editor's Building, the edit dialog's (002) Callback
	private geometry.Vector34 cameraPosition;
	private geometry.Vector3 cameraRotation;
	private double cameraScale = 1;

	/** The time-interval frame of this controller (made the first time it is asked for). */
	public TimeIntervalFrame getFrame() {
		if (frame == null) {
			// Made once and kept; the frame is handed this controller.
			frame = new TimeIntervalFrame(this, "", texts, images);
		}
		return frame;
	}

	/** The group to play (none: nothing). */
	public void setBuilding(Object building) {
		this.building = building;
		// Marks the controller modified even when the group is the same one.
		modified = true;
	}

	/** Plays the group from the given pose (from its start when {@code restart}). */
	public void applyBuilding(Object building, boolean restart, geometry.Vector34 position, geometry.Vector3 rotation,
			double scale) {
		setBuilding(building);
		applyCamera(position, rotation, scale);
		// Stopping first means the refresh below starts the timer anew, with a full first delay.
		if (restart) {
			stop();
		}
		refresh();
	}

	/** The pose the views are played from. */
	public void applyCamera(geometry.Vector34 position, geometry.Vector3 rotation, double scale) {
		this.cameraPosition = position;
		this.cameraRotation = rotation;
		this.cameraScale = scale;
	}

	/** The group is no longer played (when it is the one played). */
	public void detachBuilding(Object building) {
		// The match is by reference; detaching a group that is not the one played does nothing.
		if (this.building == building) {
			this.building = null;
			stop();
		}
	}
}
