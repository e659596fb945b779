/*
 * A drop is taken only when it carries a file list, as a copy. Each file goes in order to the
 * dialog's openFile.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Files dropped on the media preview are opened in it, each added to the shown source. */
class PreviewDropHandler extends DropTarget {
	private static final long serialVersionUID = 1L;

	final MediaPreviewDialog dialog;

	PreviewDropHandler(MediaPreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		// Anything but a list of files is refused before it is accepted.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			for (Object file : files) {
				dialog.openFile((File) file);
			}
			event.dropComplete(true);
		} catch (Exception e) {
			event.dropComplete(false);
		}
	}
}
