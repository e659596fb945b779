package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Watches a window: once it is hidden it is disposed, so that what it registered while open
 * (its key handler) is given back even when it was closed by hiding it.
 * <p>
 * Watching a setting's editor instead, it keeps the editor listening to its store while the editor's
 * component is on screen (shown again, it shows the stored value), and lets go of it when removed.
 */
class ComponentWatcher extends ComponentAdapter implements AncestorListener {
	final Window window;
	final ValueEditor<?> editor;

	ComponentWatcher(Window window) {
		this.window = window;
		this.editor = null;
	}

	ComponentWatcher(ValueEditor<?> editor) {
		this.window = null;
		this.editor = editor;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		// The displayable check stops a second hide, or a hide after disposal, from disposing the
		// window again.
		if (window != null && window.isDisplayable()) {
			window.dispose();
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if (editor != null) {
			editor.refresh(null);
		}
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Runs when the component joins a hierarchy and is undone in ancestorRemoved, so each add
		// of the observer pairs with one delete. The refresh picks up changes made while it was
		// detached.
		if (editor != null) {
			editor.getSettings().addObserver(editor.observer);
			editor.refresh(null);
		}
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		if (editor != null) {
			editor.getSettings().deleteObserver(editor.observer);
		}
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
		// A move changes nothing the editor shows.
	}
}
