/*
 * Accepts a drop on the playlist window as a copy and hands each dropped file to the dialog's
 * loadFile in order; any failure is logged and the drop is reported as not completed.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Takes files dropped on the media playlist window into its playlist.
 */
class DropHandler2 extends DropTarget {
	final MediaPlaylistDialog dialog;

	DropHandler2(MediaPlaylistDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		try {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (Object file : files) {
				// If a file throws while loading, the files after it are skipped and the whole
				// drop fails.
				dialog.loadFile((File) file);
			}
			event.dropComplete(true);
		} catch (Exception e) {
			Log.log.error(e);
			event.dropComplete(false);
		}
	}
}
