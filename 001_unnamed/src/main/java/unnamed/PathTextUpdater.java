/*
 * Writes the stored Path's string form into the owner dialog's sourceField; PathFieldListener
 * queues it through invokeLater.
 */
package unnamed;

import java.nio.file.Path;

class PathTextUpdater implements Runnable {
	final PathFieldListener outer;
	private final Path path;

	PathTextUpdater(PathFieldListener pathFieldListener, Path path2) {
		this.outer = pathFieldListener;
		this.path = path2;
	}

	@Override
	public void run() {
		PathFieldListener.getOwner(this.outer).sourceField.setText(this.path.toString());
	}
}
