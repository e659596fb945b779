/*
 * Accepts a dropped file list as a copy and passes the first file's absolute path to the frame's
 * loadSource; any further files are ignored.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Takes a folder dropped on the map checker's source field as the folder to check.
 */
class SourceDropHandler extends DropTarget {
	final MainFrame3 frame;

	SourceDropHandler(MainFrame3 frame) {
		this.frame = frame;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		try {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (!files.isEmpty()) {
				frame.loadSource(((File) files.get(0)).getAbsolutePath());
			}
			// Reports success only when the list held a file; a failure in the catch, such as a
			// flavor that is not a file list, is logged and reported as failed.
			event.dropComplete(!files.isEmpty());
		} catch (Exception e) {
			Log.log.error(e);
			event.dropComplete(false);
		}
	}
}
