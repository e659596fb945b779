/*
 * Shows a Swing window with a cancel button, a status label and a progress bar, or, when built
 * without a frame, runs a CopyTask over the given entries and sends status and progress to the log
 * instead. main opens the window, checks every 500 ms until it is no longer visible, then removes
 * a marker file from a directory named by a system property if that file exists. All text comes
 * from a string table that the static initializer decodes once, and that initializer also creates
 * the thread pool. Whether frame is null decides, in each method, whether output goes to widgets
 * or to the log.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class UpdateWindow {
	JProgressBar progressBar;
	private JLabel statusLabel;
	private JButton actionButton;

	/**
	 * Sized to the number of available processors when the class loads.
	 */
	static final ExecutorService threadPool;
	/**
	 * Stays null when the constructor skips initComponents, and main polls it to learn that the
	 * window has closed.
	 */
	JFrame frame;
	boolean ready;

	/**
	 * With enableFrame true, the window is only built and no work starts; otherwise startWork runs
	 * straight away, so without a frame the copy finishes before the constructor returns.
	 */
	public UpdateWindow(boolean enableFrame, List<EntryCloser> data, boolean ready) throws HeadlessException{
		this.ready = ready;
		if (enableFrame) {
			initComponents();
		} else {
			startWork(data);
		}
	}

	private void initComponents() {
		frame = new JFrame();

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JToolBar bar = new JToolBar(SwingConstants.HORIZONTAL);

		CancelAction cancelAction = new CancelAction(this);

		actionButton = ButtonFactory.create(new Messages(strings[10]), Messages.DEFAULT, cancelAction);
		bar.add(actionButton);

		bar.setFloatable(false);

		// The string argument is the content-pane layout constraint that places the toolbar.
		frame.getContentPane().add(strings[15], bar);

		progressBar = new JProgressBar(0, 1000);
		statusLabel = new JLabel(strings[7]);

		progressBar.setMinimumSize(new Dimension(400, (int) progressBar.getMinimumSize().getHeight()));
		// This replaces the maximum of 1000 given above, so the bar ends with a range of 0 to 100.
		progressBar.setMaximum(100);

		statusLabel.setMinimumSize(new Dimension(400, (int) statusLabel.getMinimumSize().getHeight()));

		panel.add(statusLabel);
		panel.add(progressBar);

		frame.getContentPane().add(strings[16], panel);

		progressBar.setValue(0);
		frame.pack();
		frame.setTitle(strings[8]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Replaces the size computed by pack with a fixed 400 by 300.
		frame.setSize(new Dimension(400, 300));
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		Log.init(strings[6]);
		// Start the GUI
		UpdateWindow window = new UpdateWindow(true, null, false);
		String tmpDir = System.getProperty(strings[4]);
		if (tmpDir == null) {
			tmpDir = "";
		}
		final Path exitFile = Paths.get(tmpDir).resolve(strings[0]);

		// Wait until the window is closed
		while (window.frame != null && window.frame.isVisible()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				Log.log.error(strings[5] + ex.getMessage() + "\n" + ex.getStackTrace());
				Thread.currentThread().interrupt();
			}
		}

		// The pause after Log.shutdown comes before the delete, and a failed delete is ignored.
		if (exitFile.toFile().exists()) {
			Log.log.info(strings[17] + exitFile + strings[14]);
			Log.shutdown();
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				Log.log.error(strings[11] + ex.getMessage() + "\n" + ex.getStackTrace());
				Thread.currentThread().interrupt();
			}
			try {
				Files.deleteIfExists(exitFile);
			} catch (IOException ignore) {
				// ignore
			}
		}
	}

	private void startWork(List<EntryCloser> data) {
		// Set the initial progress
		setProgress(0);

		// With no entries supplied, the user picks a folder, and the scan fills a new list.
		if(data == null) {
			setStatus(strings[12]);
			File directory = chooseFolder();
			data = new ArrayList<>();
			ImageFileProcessor.scanFiles(directory, data);

			// If no folder is chosen or it is not a directory, a message is shown and no task
			// starts.
			if(directory == null || !directory.isDirectory()) {
				showMessage(strings[13]);
				return;
			}
		}

		// Start the background task
		CopyTask copyTask = new CopyTask(this, data);

		if(frame != null) {
			// Start a new thread to run the background task
			new Thread(copyTask).start();
		} else {
			// Without a frame, run the task on the calling thread
			new Thread(copyTask).run();
		}

	}

	/**
	 * Without a frame, messages, status and progress all go to the info log.
	 */
	private void showMessage(String message) {
		if(frame == null) {
			Log.log.info(message);
			return;
		}
		JOptionPane.showMessageDialog(frame, message);
	}

	final void setStatus(String string) {
		if(frame == null) {
			Log.log.info(string);
			return;
		}
		statusLabel.setText(string);
	}

	private void setProgress(int progress) {
		if(frame == null) {
			Log.log.info(progress + strings[2]);
			return;
		}
		progressBar.setValue(progress);
	}

	private File chooseFolder() {
		ExtendedFileChooser fileChooser = new ExtendedFileChooser();
		fileChooser.setDialogTitle(strings[3]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setCurrentDirectory(new File(System.getProperty(strings[1])));

		int result = fileChooser.showDialog(frame, strings[9]);
		// Returns null when the dialog is cancelled or closed.
		return result == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile(): null;
	}

	/**
	 * Holds 18 entries, filled in order by the static block below and indexed by the code above.
	 */
	private static final String[] strings;

	static {
		// Decode the string table: two encoded blocks of length-prefixed chunks
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int position = -1;
		int key = 90;
		boolean secondBlock = false;

		while (true) {
			++position;
			// Each chunk is the chunkLength characters that follow position.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 53;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 16;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 40;
						break;
				}
				// Each character is XORed with key^mask, and the mask repeats every seven
				// characters; for example, at index 8 with key 90, 8 % 7 is 1, the mask is 53, and
				// the XOR value is 90^53 = 111.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				// The character after each chunk gives the length of the next chunk.
				chunkLength = data.charAt(position);
				continue;
			}
			// Once the first block ends, the loop starts over on the second block with chunk
			// length 6 and key 32, and it breaks after that block.
			if (!secondBlock) {
				data = "";
				dataLength = data.length();
				chunkLength = 6;
				position = -1;
				key = 32;
				secondBlock = true;
				continue;
			}
			break;
		}
		strings = decoded;
		threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}
}
