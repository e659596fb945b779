package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A panel containing a status label, a progress bar and an action button.
 */
public class ProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {
    /**
     * The label displaying a status message.
     */
    private JLabel statusLabel;

    /**
     * The progress bar.
     */
    private JProgressBar progressBar;

    private boolean disposeOnEnd = false;

    public void setDisposeOnEnd(boolean dispose) {
        disposeOnEnd = dispose;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JButton getActionButton() {
        return actionButton;
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }

    /**
     * Progress amount.
     */
    private float progress = 0;
    private JButton actionButton;

    public boolean isFinished() {
        return finished;
    }

    public void setAction(Action action2) {
        if (actionButton == null) return;
        String text = actionButton.getText();
        String tooltip = actionButton.getToolTipText();
        Icon icon = actionButton.getIcon();
        actionButton.setAction(action2);
        if (icon != null) actionButton.setIcon(icon);
    }

    public void setAllVisible(boolean visible) {
        if (progressBar != null) progressBar.setVisible(visible);
        if (actionButton != null) actionButton.setVisible(visible);
        if (statusLabel != null) statusLabel.setVisible(visible);
        validate();
    }


    public void update(boolean setProgressVisible, boolean setActionVisible, boolean setLabelVisible, String label, int progress) {
        this.progress = progress;
        if (progressBar != null) {
            progressBar.setVisible(setProgressVisible);
            progressBar.setValue(progress);
        }
        if (actionButton != null) actionButton.setVisible(setActionVisible);
        if (statusLabel != null) {
            statusLabel.setText(label);
            statusLabel.setVisible(setLabelVisible);
        }
        validate();
    }
    public void setStatusText(String label) {
        statusLabel.setText(label);
    }

    public void setLabelVisible(boolean visible) {
        statusLabel.setVisible(visible);
    }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] table = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 96;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining entries come from a second block with its own key
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 19;
            secondPart = true;
        }
        strings = table;
    }

    /**
     * Whether the task has finished; reset when a task starts.
     */
    boolean finished = false;

    public ProgressPanel() {
        this(true);
    }

    /**
     * Creates a progress panel.
     *
     * @param details
     *            flag given by the caller
     */
    public ProgressPanel(boolean details) {
        super();

        final String location = details ? "" : strings[4];
        // Build layout
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Display a label, and hide it for the moment.
        statusLabel = new JLabel(strings[5], SwingConstants.RIGHT);
        add(statusLabel);
        statusLabel.setVisible(false);

        // Create and add a progress bar, set to 0.
        progressBar = new JProgressBar(0, 100);
        setProgressValue(0);
        progressBar.setStringPainted(true);
        progressBar.setForeground(Colors.progressForeground);
        UIManager.put(strings[0], Color.black);
        UIManager.put(strings[6], Color.black);
        progressBar.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(0, 0, 0, 5))); // add small space on the right
        add(progressBar);

        // Create and add an action button.
        // Hide the button for the moment.
        actionButton = new JButton();
        ImageIcon icon = IconLoader.loadIcon(strings[1], strings[2], 12);
        actionButton.setIcon(icon);
        actionButton.setVisible(false);
        add(actionButton);

        setAction(new EnableFlagAction(this,""));

        setOpaque(true);

        validate();
    }


    /**
     * Restores the default cursor and, if requested, disposes the enclosing window.
     */
    public void closeWindow() {
        setCursor(null);
        if (disposeOnEnd) UiHelper.toFrame(this).dispose();
    }

    /**
     * Adds the specified value to the progress value, and updates the progress
     * bar accordingly.
     *
     * @param added
     *            value to add to the progress value
     */
    public void addProgress(float added) {
        synchronized (this) {
            progress += added;
            progressBar.setValue((int) progress);
        }
    }

    /**
     * Sets the value of the progress to the specified value, and updates the
     * progress bar accordingly.
     *
     * @param progressValue
     *            new progress value
     */
    public void setProgress(float progressValue) {
        synchronized (this) {
            progress = progressValue;
            progressBar.setValue((int) progress);
        }
    }

    /**
     * Sets the value of the progress to the specified value, and updates the
     * progress bar accordingly.
     *
     * @param progressValue
     *            new progress value
     */
    public void setProgressValue(int progressValue) {
        synchronized (this) {
            progress = progressValue;
            progressBar.setValue((int) progress);
        }
    }

    /**
     * Sets the value of the progress to the specified relative value, and
     * updates the progress bar accordingly.
     *
     * @param num
     *            current advancement (numerator)
     * @param max
     *            maximum of advancement (denominator)
     *
     */
    public void setProgressRatio(long num, long max) {
        int progressValue = (int) (100.0 * num / max);
        synchronized (this) {
            progress = progressValue;
            progressBar.setValue((int) progress);
        }
    }

    /**
     * Returns the current advancement of the progress bar.
     *
     * @return the current progress value
     */
    public float getProgress() {
        return progress;
    }

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (strings[3] == event.getPropertyName()) setProgressValue((Integer) event.getNewValue());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	}


	public void setIndeterminate(boolean newValue) {
		progressBar.setIndeterminate(newValue);
	}

	@Override
	public void setVisible(boolean newValue) {
		super.setVisible(newValue);
		progressBar.setVisible(newValue);
		validate();
	}

	public void setVisibleParts(boolean progress, boolean button, boolean text) {
		super.setVisible(progress || button || text);
        if (progressBar != null) progressBar.setVisible(progress);
        if (actionButton != null) actionButton.setVisible(button);
        if (statusLabel != null) statusLabel.setVisible(text);
        validate();
	}



    /** Returns whether the given panel exists and its task has finished. */
    public static boolean isPanelFinished(ProgressPanel pp) {
        return pp != null && pp.isFinished();
    }

    public static void start(ProgressPanel ipp, String label, double maxValue) {
        if (ipp != null) {
            ipp.finished = false;
            ipp.update(true, true, true, label, 0);
            setProgressTo(ipp, maxValue);
        }
    }

    public static void hide(ProgressPanel ipp) {
        if (ipp != null) ipp.setAllVisible(false);
    }

    public static void advance(ProgressPanel ipp, double value) {
        if (ipp != null) ipp.addProgress((float) value);
    }

    public static void setProgressTo(ProgressPanel ipp, double nv) {
        if (ipp != null) ipp.setProgressValue((int) nv);
    }

    public static double getProgressOf(ProgressPanel ipp) {
        return ipp != null ? ipp.getProgress() : 0;
    }

    /** Whether the panel's task runs: a task that stops counts as finished. */
    public void setRunning(boolean running) {
        finished = !running;
    }
}
