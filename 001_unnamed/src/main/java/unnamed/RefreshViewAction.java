package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Refreshes the main window's planning view: the controller lays the rows out again with the view's
 * sizes and the view takes the plan's height, as the window does after a run or a load.
 */
class RefreshViewAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;

    RefreshViewAction(MainWindow2 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Interpolator view = owner.getContentView();
        // Lays out with the Interpolator's static sizes, so running this action applies any change
        // made to them.
        owner.getController().apply(Interpolator.topRowOffset, Interpolator.headerHeight, Interpolator.leftOffset,
                Interpolator.itemRowHeight, Interpolator.itemHeight, Interpolator.labelFontSize);
        // Without a content view only the layout and the repaint happen.
        if (view != null) {
            // The width follows the window and the height the whole plan; revalidate makes the
            // layout take the new size.
            view.setPreferredSize(new Dimension(owner.getWidth(), view.totalHeight()));
            view.revalidate();
        }
        owner.repaint();
    }
}
