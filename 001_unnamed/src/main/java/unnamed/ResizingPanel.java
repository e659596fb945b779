package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

/** A panel that adapts the minimum size of a component of its dialog panel when laid out. */
class ResizingPanel extends JPanel {
    private static final long serialVersionUID = -5480653629449387824L;

    final SpinnerDialogPanel parent;

    /**
     * Creates the panel.
     *
     * @param dialogPanel
     *            the dialog panel holding this panel
     */
    ResizingPanel(SpinnerDialogPanel dialogPanel) {
        super();
        parent = dialogPanel;
    }

    /**
     * Updates the layout of the panel.
     *
     * @see Container#doLayout()
     */
    @Override
    public void doLayout() {
        parent.label.setMinimumSize(new Dimension(parent.panel.getWidth() - 25, 25));
        super.doLayout();
    }
}
