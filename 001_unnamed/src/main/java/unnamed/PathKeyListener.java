package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks a path field again as the user types in it: the path panels check the path and show its
 * status, the import dialogs update their options to the files now named. Only the owner in the
 * build has its constructor here; FilePathPanel (refresh), ImportFileDialog (updateState) and the
 * 002 ImportDialog (refreshState) take theirs when they come in.
 */
class PathKeyListener extends KeyAdapter {

    private final Runnable check;

    PathKeyListener(PathChooserPanel owner) {
        this.check = owner::refresh;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        check.run();
    }
}
