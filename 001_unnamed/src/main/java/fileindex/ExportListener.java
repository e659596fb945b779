package fileindex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.FileIndexFrame;

/**
 * The file index window's export button: the selected rows go to the clipboard with their full
 * paths and a header line. Not the build's {@code unnamed.ExportListener} (an event listener interface).
 */
public class ExportListener implements ActionListener {

	final FileIndexFrame owner;

	public ExportListener(FileIndexFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every press copies anew, from the selection as it is at that moment.
		owner.copySelectedRows(true);
	}
}
