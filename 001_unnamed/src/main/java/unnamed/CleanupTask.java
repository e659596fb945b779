/*
 * Runs a batch of preview exports for a ProgressFrame. It asks for a directory, collects
 * PreviewExporter entries under it, resets them and keeps only the ready ones. After a yes/no
 * confirmation, each exportPreview call is submitted to the shared ProgressFrame.executor. The
 * calling thread then polls the futures every half second to update the log, the status label and
 * the progress bar until all of them finish.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class CleanupTask implements Runnable {
	final ProgressFrame owner;
	private final JFrame frame;
	private static final String[] messages;

	public void run() {
		long startTime = Log.startTime();
		owner.progressBar.setValue(0);
		owner.progressBar.setValue(0);
		owner.statusLabel.setText(messages[7]);
		final File sourceDirectory = owner.chooseDirectory();
		// A cancelled chooser gives null, and that or a non-directory ends the task with no
		// dialog.
		if (((sourceDirectory == null)) || !sourceDirectory.isDirectory())
			return;
		owner.progressBar.setValue(1);
		owner.statusLabel.setText(messages[9]);
		final ArrayList<PreviewExporter> previewDirectories = new ArrayList<>();
		owner.collectFiles(sourceDirectory, previewDirectories);
		owner.progressBar.setValue(5);
		owner.statusLabel.setText(messages[11]);
		previewDirectories.forEach((preview) -> preview.reset());
		owner.progressBar.setValue(1);
		owner.statusLabel.setText(messages[2]);
		// The count in the confirmation text is taken after this filter, so it covers only
		// exporters still ready after reset.
		previewDirectories.removeIf(o -> !o.ready);
		if (!previewDirectories.isEmpty()) {
			final String sMessage = String.format(messages[4], previewDirectories.size());
			// 0 is YES_OPTION; on No nothing is submitted, but the elapsed-time log and the final
			// message below still run.
			if (JOptionPane.showConfirmDialog(frame, sMessage, messages[5], JOptionPane.YES_NO_OPTION) == 0) {
				final ArrayList<Future<?>> futures = new ArrayList<>();
				owner.statusLabel.setText(messages[0] + previewDirectories.size() + "");
				startTime = Log.startTime();
				final int totalJobs = previewDirectories.size();
				for (final PreviewExporter preview : previewDirectories) {
					final Runnable run = () -> {
						preview.exportPreview();
					};
					final Future<?> future = ProgressFrame.executor.submit(run);
					// A job already finished at submit time is not tracked, yet it still counts as
					// complete, because completion is totalJobs minus the pending futures.
					if (!future.isDone()) {
						futures.add(future);
					}
				}
				do {
					futures.removeIf(o -> o.isDone());
					final int completion = totalJobs - futures.size();
					Log.log.info(String.format(messages[6], completion, totalJobs));
					// Progress runs from 0.1 up to 1.0; for example, 3 of 6 done gives 0.1 + 0.45
					// = 0.55, which is set on the bar as 550.
					final float progress = ((0.1F + (0.9F * completion) / totalJobs));
					owner.statusLabel.setText(String.format(messages[1], completion, totalJobs));
					owner.progressBar.setValue((int) (1000.0F * progress));
					owner.progressBar.repaint();
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						Log.log.debug(Log.describe(ex));
					}
				} while (futures.size() > 0);
			}
			Log.logElapsed(messages[10], startTime);
			JOptionPane.showMessageDialog(frame, messages[3]);
			owner.progressBar.setValue(10);
		} else {
			JOptionPane.showMessageDialog(frame, messages[8]);
			owner.progressBar.setValue(0);
		}
	}

	static {
		//Decode the message table
		final String[] decoded = new String[12];
		// Each part's chars are XOR-ed with key ^ mask, where mask cycles through seven values by
		// index mod 7, and the char after a part holds the next part's length. When the first blob
		// runs out, a second blob with its own start length and key is read, and then the table is
		// complete.
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int partLength = 17;
		int position = -1;
		int key = 7;
		boolean secondBlob = false;
		while (true) {
			position++;
			final char[] chars = blob.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 84;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 51;
						break;
					default:
						mask = 33;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < blobLength) {
				partLength = blob.charAt(position);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = blob.length();
			partLength = 8;
			position = -1;
			key = 17;
		}
		messages = decoded;
	}

	/**
	 * The frame is used as the parent of every dialog this task shows.
	 */
	CleanupTask(final ProgressFrame owner, final JFrame labelChoice2) {
		this.owner = owner;
		frame = labelChoice2;
	}
}
