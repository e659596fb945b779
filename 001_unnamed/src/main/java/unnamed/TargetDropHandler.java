/*
 * Accepts a dropped file list as a copy and gives the frame the absolute path of its first file;
 * any further files are ignored.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Takes a file dropped on the map checker's log field as the error log to write.
 */
class TargetDropHandler extends DropTarget {
	final MainFrame3 frame;

	TargetDropHandler(MainFrame3 frame) {
		this.frame = frame;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		try {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (!files.isEmpty()) {
				frame.setTargetPath(((File) files.get(0)).getAbsolutePath(), true);
			}
			// An empty list is reported as a failed drop, and no path was set.
			event.dropComplete(!files.isEmpty());
		} catch (Exception e) {
			// A drop without a file list, for which getTransferData throws, is logged here and
			// reported as failed.
			Log.log.error(e);
			event.dropComplete(false);
		}
	}
}
