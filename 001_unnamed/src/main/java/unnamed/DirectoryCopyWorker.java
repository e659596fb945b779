package unnamed;

import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Copies the file or folder chosen in the transfer frame into the target folder, away from the
 * event thread; the copy reports each step in the frame's log.
 */
class DirectoryCopyWorker extends SwingWorker<Void, Void> {
    final TransferFrame owner;
    private final File source;
    private final File target;

    DirectoryCopyWorker(TransferFrame owner, ExtendedFileChooser chooser, String target) {
        this.owner = owner;
        // The source and target are fixed on construction, so a later change in the chooser does
        // not affect this copy.
        this.source = chooser.getSelectedFile();
        // The copy lands under the target folder with the source's name: /a/pics copied into /b
        // gives /b/pics.
        this.target = new File(target, source.getName());
    }

    @Override
    protected Void doInBackground() {
        ImagePacker.copyRecursive(source, target);
        return null;
    }

    @Override
    protected void done() {
        try {
            get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.log.error(Log.stackTrace(e.getCause()));
        }
    }
}
