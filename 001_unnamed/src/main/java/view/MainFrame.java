package view;

import javax.swing.JFrame;

import unnamed.AudioSource;

/**
 * A frame that holds one view of the program on its own (its {@code window}): the view fills it and
 * gives it its title. Not the page-processing frame {@code unnamed.MainFrame}.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The view the frame shows. */
	public final AudioSource window;

	public MainFrame(AudioSource window) {
		super(window.getTitle());
		this.window = window;
		// The view becomes the content pane, then pack sizes the frame to its preferred size.
		setContentPane(window);
		pack();
	}
}
