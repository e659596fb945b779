package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

/**
 * The 3D view panel the view dockables, the preview tab and the navigation toolbar work with: a toolbar
 * with its title over the scene area, the image qualities it shows, its sheet, tab and lane, and the way
 * it moves (flying or walking, at a person's eye height or not). It is active while its dockable shows it.
 */
public class ObjectRef extends AudioDevice {

	/**
	 * Static, so one setting holds for every view. A scan view reads it only when it is built, so
	 * later changes leave the scale labels of existing views unchanged.
	 */
	private static boolean autoScaleEnabled = true;

	private final JToolBar toolbar = new JToolBar();
	private final JLabel titleLabel = new JLabel();
	private final JPanel scene = new JPanel(new BorderLayout());
	private final JScrollPane scroller = new JScrollPane(scene);

	/**
	 * An EnumSet iterates in the enum's declaration order, which gives the title details their
	 * order.
	 */
	private final Set<ImageQuality> qualities = EnumSet.noneOf(ImageQuality.class);
	private boolean active;
	private boolean interactive = true;
	private boolean toggleState;
	private boolean autoAdjust = true;
	private boolean gridVisible = true;
	private boolean axesVisible = true;
	private boolean flyMode;
	private boolean humanHeight;
	private ActiveSession session;
	private String sheetId;
	private String tabId;
	private int lane;

	public ObjectRef() {
		// The toolbar goes north and the scrolled scene in the centre; the scan constructor adds
		// its footer south.
		setLayout(new BorderLayout());
		toolbar.setFloatable(false);
		toolbar.add(titleLabel);
		add(toolbar, BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);
	}

	/** Whether new views scale the scene to fit them. */
	public static boolean isAutoScaleEnabled() {
		return autoScaleEnabled;
	}

	public static void setAutoScaleEnabled(boolean enabled) {
		autoScaleEnabled = enabled;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Makes the view ready to be thrown away: it stops being active and lets go of its scene and session. */
	public void prepareDispose() {
		// Made inactive first, so snapping stops before the scene is emptied.
		active = false;
		session = null;
		scene.removeAll();
	}

	/** Whether the view snaps to what lies under the mouse: while it is active and takes input. */
	public boolean isSnapEnabled() {
		// Both must hold: a view that is not active never snaps, whatever its input setting.
		return active && interactive;
	}

	public void setToggleState(boolean selected) {
		this.toggleState = selected;
	}

	public void setSession(ActiveSession session) {
		this.session = session;
	}

	/**
	 * The details the dockable's title shows after the tab name: the image qualities shown (in their
	 * order), and while something is worked on, the lane.
	 */
	public List<String> getTitleDetails(boolean working) {
		List<String> details = new ArrayList<>();
		for (ImageQuality quality : qualities) {
			details.add(quality.name());
		}
		if (working) {
			// The lane is shown as a plain number after the qualities.
			details.add(String.valueOf(lane));
		}
		return details;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public void setSheetId(String sheetId) {
		this.sheetId = sheetId;
	}

	public void setLane(int lane) {
		this.lane = lane;
	}

	public void setToolbarVisible(boolean visible) {
		toolbar.setVisible(visible);
	}

	public void setShowToolbar(boolean visible) {
		// Has the same effect as setToolbarVisible.
		setToolbarVisible(visible);
	}

	public void setTitleText(String text) {
		titleLabel.setText(text);
	}

	public void setScrollBarsVisible(boolean horizontal, boolean vertical) {
		// When on, the bars show only as needed; when off, they never show.
		scroller.setHorizontalScrollBarPolicy(horizontal ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
				: ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setVerticalScrollBarPolicy(vertical ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
				: ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
	}

	/** Whether the view takes mouse and key input. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
		// The scene panel is also disabled and made unfocusable, so it takes no keys while input
		// is off.
		scene.setEnabled(interactive);
		scene.setFocusable(interactive);
	}

	/** Shows or hides the images of the quality; with {@code refresh} the view is painted again. */
	public void setQualityEnabled(ImageQuality quality, boolean enabled, boolean refresh) {
		if (enabled) {
			// A set, so enabling a quality twice still lists it once.
			qualities.add(quality);
		} else {
			qualities.remove(quality);
		}
		if (refresh) {
			// Without a refresh, the change shows at the next paint.
			repaint();
		}
	}

	public void setAutoAdjust(boolean autoAdjust) {
		this.autoAdjust = autoAdjust;
	}

	public void setBorderVisible(boolean visible) {
		setBorder(visible ? BorderFactory.createLineBorder(Color.GRAY) : null);
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		repaint();
	}

	public void setAxesVisible(boolean visible) {
		this.axesVisible = visible;
		repaint();
	}

	/** Whether the view flies (moves freely) rather than walks on the ground. */
	public boolean isFlyMode() {
		return flyMode;
	}

	/** Switches between flying and walking. */
	public void toggleFlyWalk() {
		flyMode = !flyMode;
	}

	/** Switches the eye between a person's height above the ground and the free height. */
	public void toggleHumanHeight() {
		humanHeight = !humanHeight;
	}

	// The scan dialog's view: made with its mode, input and session; a status bar
	// (two labels), a legend of the qualities shown and a scale line under the scene, each of which may be hidden.

	private final JPanel footer = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
	private final JLabel primaryLabel = new JLabel();
	private final JLabel secondaryLabel = new JLabel();
	private final JLabel legendLabel = new JLabel();
	private final JLabel scaleLabel = new JLabel();

	/**
	 * A view in the owner window, of the program's context, opened in the mode, taking input or not, over
	 * the session (none: the program's active one).
	 */
	public ObjectRef(java.awt.Window owner, AppContext2 context, ViewMode mode, boolean interactive,
			ActiveSession session) {
		// Runs the plain constructor first, so the toolbar and scene are in place before the
		// footer is added.
		this();
		// A view with no owner has no name.
		setName(owner != null ? owner.getName() : null);
		setViewMode(mode);
		setInteractive(interactive);
		setSession(session);
		footer.add(primaryLabel);
		footer.add(secondaryLabel);
		footer.add(legendLabel);
		footer.add(scaleLabel);
		add(footer, BorderLayout.SOUTH);
		// The scale text is taken from the static setting once, while the view is built.
		scaleLabel.setText(autoScaleEnabled ? "fit" : "1:1");
	}

	/** Shows or hides the tool bar's controls (the title stays). */
	public void setControlsVisible(boolean visible) {
		for (java.awt.Component c : toolbar.getComponents()) {
			// The title label is skipped, so it stays visible while the controls are hidden.
			if (c != titleLabel) {
				c.setVisible(visible);
			}
		}
	}

	/** Shows or hides the status bar under the scene. */
	public void setStatusVisible(boolean visible) {
		footer.setVisible(visible);
	}

	/** Shows or hides the legend: the image qualities the view shows. */
	public void setLegendVisible(boolean visible) {
		// The legend text is taken at this call, without the lane. Qualities changed later show
		// only after this is called again.
		legendLabel.setText(String.join(", ", getTitleDetails(false)));
		legendLabel.setVisible(visible);
	}

	/** Shows or hides the scale line (whether the scene is scaled to fit the view). */
	public void setScaleVisible(boolean visible) {
		scaleLabel.setVisible(visible);
	}

	/** The first text of the status bar. */
	public void setPrimaryLabel(String text) {
		primaryLabel.setText(text);
	}

	/** The second text of the status bar. */
	public void setSecondaryLabel(String text) {
		secondaryLabel.setText(text);
	}
}
