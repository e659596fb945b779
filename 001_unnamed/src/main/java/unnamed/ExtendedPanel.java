package unnamed;

import javax.swing.JPanel;

/**
 * The extended part of a record view (RecordViewPanel): the panel under its options that holds the
 * link mode, the preview and the apply button; shown while the view's "extended" box is checked.
 */
class ExtendedPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The owning view is fixed at construction and is never replaced.
     */
    final RecordViewPanel owner;

    ExtendedPanel(RecordViewPanel owner) {
        this.owner = owner;
    }
}
