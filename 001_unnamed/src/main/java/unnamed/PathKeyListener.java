package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks a path field again as the user types in it: the path panels check the path and show its
 * status, the import dialogs update their options to the files now named.
 * (Only the owners in the build have their constructor here: FilePathPanel -> refresh(),
 * ImportFileDialog -> updateState(), 002 ImportDialog -> refreshState() come in with them.)
 */
class PathKeyListener extends KeyAdapter {

    private final Runnable check;

    PathKeyListener(PathChooserPanel owner) {
        // Each constructor binds check to one method of its owner; keyReleased runs it after every
        // key, whatever the key was.
        this.check = owner::refresh;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        check.run();
    }

    PathKeyListener(FilePathPanel owner) {
        this.check = owner::refresh;
    }

    PathKeyListener(ImportFileDialog owner) {
        this.check = owner::updateState;
    }
}
