package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The premium editions' "all projects" button: the planning view shows every project marker,
 * hidden ones too, or only the shown ones again.
 */
class PremiumAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 window;

    PremiumAction(MainWindow2 owner, String name, MainWindow2 window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Controller controller = window.getController();
        // Flips between showing every project marker and showing only the shown ones.
        controller.setShowingAll(!controller.isShowingAll());
        // The layout is applied again with the Interpolator's current values before the repaint.
        controller.apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset,
                Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize);
        window.repaint();
    }
}
