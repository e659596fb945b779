package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/** Hides the options panel (releasing its key capture) when its pop-up closes. */
class PopupCloseListener implements PopupMenuListener {

    private final OptionsPanel panel;

    PopupCloseListener(OptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // The pop-up ends here however it closes, so the cancel callback needs to do nothing.
        panel.setVisible(false);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
