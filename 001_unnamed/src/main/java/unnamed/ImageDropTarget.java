/*
 * Accepts a drop as a copy, passes the first dropped file to the dialog's image loader, and
 * reports success only when that load succeeds; any exception is logged at debug level and the
 * drop is reported as failed.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Takes an image file dropped on the scan import dialog's path field and loads it.
 */
class ImageDropTarget extends DropTarget
{
	final ScanImportDialog owner;

	ImageDropTarget(ScanImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event)
	{
		try
		{
			event.acceptDrop(DnDConstants.ACTION_COPY);
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// An empty drop fails without calling the dialog.
			boolean loaded = !files.isEmpty() && owner.loadImage(((File) files.get(0)).toPath());
			event.dropComplete(loaded);
		}
		catch (Exception e)
		{
			Log.log.debug(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
