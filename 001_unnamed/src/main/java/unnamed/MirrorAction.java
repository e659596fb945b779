package unnamed;

import java.awt.event.ActionEvent;

/**
 * Mirrors the planning view in the project timeline under the tables: the timeline shows the same
 * date and period as the view.
 */
class MirrorAction extends PlanningViewAction {

    private static final long serialVersionUID = 1L;

    MirrorAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(owner, name, window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Interpolator view = window.getContentView();
        BottomPanel timeline = window.getBottomPanel();
        // If either panel is absent, nothing is mirrored.
        if (view == null || timeline == null) {
            return;
        }
        timeline.getContext().frequency = view.getContext().frequency;
        // The timeline's date is set to the view's time in milliseconds.
        timeline.getViewDate().setTime(view.getViewDate().getTime());
        // The fields were changed in place, so the timeline has to draw again.
        timeline.repaint();
    }
}
