package unnamed;

import java.io.File;

/**
 * Takes the folder dropped on the batch frame (or on its path field) as the folder to work on.
 */
class FrameDropListener implements ActionBinder.Listener {
    final ImageBatchFrame owner;

    FrameDropListener(final ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void filesDropped(final File[] files) {
        // The dropped files are passed on unchanged, and the frame picks what it works on.
        owner.onFilesDropped(files);
    }
}
