package unnamed;

import javax.swing.JFrame;

/**
 * A window that edits what its content (a dockable with a view) shows. When the window gains the
 * focus ({@link WindowFocusHandler}) the content's view becomes the active one and the window is
 * refreshed.
 */
@SuppressWarnings("serial")
public class Editor extends JFrame {

	/** What an editor shows: a content with a view. */
	public interface Content {
		View getView();
	}

	/** The view of an editor's content, made the active one when the editor gains the focus. */
	public interface View {
		void activate();
	}

	/** The content the editor shows; none while it shows nothing. */
	Content content;

	/** Lays the window out again and repaints it. */
	public void refresh() {
		// The content pane is revalidated first so that the repaint shows the new layout.
		getContentPane().revalidate();
		repaint();
	}
}
