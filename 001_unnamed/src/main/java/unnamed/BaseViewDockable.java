package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * The base of the dockables that show a view of the application (the 3D view, a document's
 * view): known under its id, with the actions of its title. Loading puts the view into the
 * dockable when the view can be shown, else a text saying why not; starting (the end of a
 * run) takes the view out again; showing the dockable loads it, closing it takes the view out.
 */
public abstract class BaseViewDockable extends DefaultDockable {

	private final AppContext5 context;
	protected final Path id;

	protected BaseViewDockable(AppContext5 context, Path id) {
		this.context = context;
		this.id = id;
		setLayout(new BorderLayout());
		setTitleText(id.toString());
		java.nio.file.Path icon = getPath();
		if (icon != null) {
			// ImageIcon does not throw for a missing file; it gives an icon without an image.
			setTitleIcon(new ImageIcon(icon.toString()));
		}
		// Acts only when showing changes. Coming into view loads the view, and leaving it empties
		// the content.
		addDockableStateListener(event -> {
			if (event.didShowingChange()) {
				if (isDockableShowing()) {
					onShow();
				} else {
					onClose();
				}
			}
		});
	}

	/** The application the dockable belongs to. */
	public AppContext5 getContext() {
		return context;
	}

	public AppContext5 getApp() {
		return context;
	}

	/** The actions the dockable offers in its title. */
	protected abstract DefaultDockActionSource createActionSource();

	/** Takes the view out of the dockable. */
	public synchronized void start() {
		getContentPane().removeAll();
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	/** Puts the view into the dockable, or the text saying why it cannot be shown. */
	public void load() {
		// The label is shown when the view is not available or not usable, or when
		// getViewComponent gives null.
		Component view = isAvailable() && isUsable() ? getViewComponent() : null;
		// Cleared first so that repeated loads do not stack views.
		getContentPane().removeAll();
		if (view != null) {
			getContentPane().add(view, BorderLayout.CENTER);
		} else {
			getContentPane().add(new JLabel(getDisabledText(), SwingConstants.CENTER), BorderLayout.CENTER);
		}
		// Swing lays out and draws changed children of a shown container only after revalidate and
		// repaint.
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	/** The name of the dockable's tab. */
	public String getName() {
		return getTitleText();
	}

	/** Whether the view can be shown: the dockable belongs to an application. */
	protected boolean isAvailable() {
		return context != null;
	}

	/** Whether the view may be used now. */
	protected boolean isUsable() {
		return isAvailable();
	}

	/** The image of the dockable's tab; none unless a dockable names one. */
	protected java.nio.file.Path getPath() {
		return null;
	}

	/** The file the dockable keeps its data in; none unless a dockable names one. */
	protected java.nio.file.Path getDataPath() {
		return null;
	}

	/** The text shown in place of the view when it cannot be shown. */
	protected String getDisabledText() {
		return Messages.get("The view is not available");
	}

	/** The content the dockable shows: the payload of a visitable dockable. */
	public AudioSource getDockable() {
		// Null unless this dockable is Visitable.
		return this instanceof Visitable visitable ? visitable.getPayload() : null;
	}

	/** The view as a component. */
	public Component getViewComponent() {
		return getDockable();
	}

	/** Called when the dockable comes into view: the view is put in. */
	public void onShow() {
		load();
	}

	/** Called when the dockable leaves the view: the view is taken out. */
	public synchronized void onClose() {
		start();
	}

	/** The dockable starts empty: its view is put in when it is loaded. */
	protected void initialize() {
		getContentPane().removeAll();
	}

	/** Brings the dockable to the front and gives it the focus, where it is docked. */
	protected void activate() {
		// A dockable that is not docked has no controller, and then nothing happens.
		if (getController() != null) {
			getController().setFocusedDockable(this, true);
		}
	}
}
