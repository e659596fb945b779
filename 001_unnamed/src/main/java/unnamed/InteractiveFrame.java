package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The window in which the user aligns a page by hand when the batch run could not: the page's
 * image and the input image side by side, each with its marker. Apply takes the rotation the two
 * markers give; Skip, or closing the window, leaves the page out. One page is shown at a time.
 */
@SuppressWarnings("serial")
public class InteractiveFrame extends JFrame {

	private final Canvas firstCanvas = new Canvas(this, null, null);
	private final Canvas secondCanvas = new Canvas(this, null, null);
	private final JButton applyButton = new JButton(new Messages("apply").toString());
	private final JButton skipButton = new JButton(new Messages("skip").toString());
	private final JLabel rotationLabel = new JLabel();

	private PageProcessor page;
	private CompletableFuture<Boolean> answer;

	public InteractiveFrame(String title) {
		super(title);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		JPanel images = new JPanel(new GridLayout(1, 2));
		images.add(firstCanvas);
		images.add(secondCanvas);

		JPanel buttons = new JPanel();
		buttons.add(rotationLabel);
		buttons.add(applyButton);
		buttons.add(skipButton);

		getContentPane().add(images, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		applyButton.addActionListener(e -> finish(true));
		skipButton.addActionListener(e -> finish(false));
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				finish(false);
			}
		});
		setSize(1200, 700);
	}

	/**
	 * Shows the page for aligning by hand.
	 *
	 * @return true once the user applied the rotation, false when the page was skipped
	 */
	public Future<Boolean> runTask(PageProcessor page) {
		CompletableFuture<Boolean> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			this.page = page;
			this.answer = result;
			applyButton.setEnabled(false);
			page.bind(firstCanvas, secondCanvas, applyButton, rotationLabel);
			setVisible(true);
		});
		return result;
	}

	private void finish(boolean applied) {
		if (page == null) {
			return;
		}
		page.reset(firstCanvas, secondCanvas);
		page = null;
		setVisible(false);
		answer.complete(applied);
	}
}
