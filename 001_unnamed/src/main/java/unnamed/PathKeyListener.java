package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks a path field again as the user types in it: the path panels check the path and show its
 * status, the import dialogs update their options to the files now named.
 */
class PathKeyListener extends KeyAdapter {

    private final Runnable check;

    PathKeyListener(FilePathPanel owner) {
        this.check = owner::refresh;
    }

    PathKeyListener(PathChooserPanel owner) {
        this.check = owner::refresh;
    }

    PathKeyListener(ImportFileDialog owner) {
        this.check = owner::updateState;
    }

    PathKeyListener(ImportDialog owner) {
        this.check = owner::refreshState;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        check.run();
    }
}
