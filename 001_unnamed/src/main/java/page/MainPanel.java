package page;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.Canvas;
import unnamed.Messages;
import unnamed.PageProcessor;

/**
 * The content of the hand-alignment window: the page's image and the input image side by side,
 * each with its marker. Apply takes the rotation the two markers give; Skip leaves the page out.
 * One page is shown at a time; the window is hidden once the page is answered.
 */
@SuppressWarnings("serial")
public class MainPanel extends JPanel {

    private final Canvas firstCanvas = new Canvas(this, null, null);
    private final Canvas secondCanvas = new Canvas(this, null, null);
    private final JButton applyButton = new JButton(new Messages("apply").toString());
    private final JButton skipButton = new JButton(new Messages("skip").toString());
    private final JLabel rotationLabel = new JLabel();

    private PageProcessor page;
    /**
     * Completed once by finish; each submit gives a new one.
     */
    private CompletableFuture<Boolean> answer;

    public MainPanel() {
        super(new BorderLayout());

        JPanel images = new JPanel(new GridLayout(1, 2));
        images.add(firstCanvas);
        images.add(secondCanvas);

        JPanel buttons = new JPanel();
        buttons.add(rotationLabel);
        buttons.add(applyButton);
        buttons.add(skipButton);

        add(images, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);

        applyButton.addActionListener(e -> finish(true));
        skipButton.addActionListener(e -> finish(false));
    }

    /**
     * Shows the page for aligning by hand.
     *
     * @return completes with true once the user applied the rotation, false when the page was skipped
     */
    public Future<Boolean> submit(PageProcessor processor) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        // The fields are set on the event thread, the same thread the buttons call finish on, so a
        // submit and a click never interleave.
        SwingUtilities.invokeLater(() -> {
            page = processor;
            answer = result;
            // Apply starts off for every page until the bound page turns it on.
            applyButton.setEnabled(false);
            processor.bind(firstCanvas, secondCanvas, applyButton, rotationLabel);
        });
        return result;
    }

    private void finish(boolean applied) {
        // A click with no page showing does nothing. That covers a click before submit's task has
        // run or a second click, so the answer is completed only once.
        if (page == null) {
            return;
        }
        page.reset(firstCanvas, secondCanvas);
        // Cleared before the answer completes, so further clicks are ignored.
        page = null;
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.setVisible(false);
        }
        // Completed last, so a waiting caller resumes with the window already hidden.
        answer.complete(applied);
    }
}
