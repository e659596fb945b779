package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * The layout of a dialog, panel or settings row: the MigLayout constraints of a
 * {@link LayoutBuilder}, whether the components fill the container, and the texts a settings
 * row shows around its controls (title, header, footer and hint).
 */
public class DialogLayout extends LayoutBuilder {

    private boolean fill;
    /**
     * The texts start empty rather than null.
     */
    private String title = "";
    private String header = "";
    private String footer = "";
    private String hint = "";

    public DialogLayout() {
    }

    public DialogLayout(String layoutConstraints, String columnConstraints, String rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    /** Whether the components fill the whole container (the MigLayout "fill" constraint). */
    public void setOption(boolean fill) {
        this.fill = fill;
    }

    public DialogLayout title(String title) {
        this.title = title;
        return this;
    }

    public DialogLayout header(String header) {
        this.header = header;
        return this;
    }

    public DialogLayout footer(String footer) {
        this.footer = footer;
        return this;
    }

    public DialogLayout hint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public String getHint() {
        return hint;
    }

    /** A new layout manager with these constraints. */
    public MigLayout createLayout() {
        // super.build() is called here, not build(), because build is overridden to come back to
        // this method.
        MigLayout layout = super.build();
        if (fill) {
            Object current = layout.getLayoutConstraints();
            String constraints = current == null ? "" : current.toString();
            // "fill" is appended to what is already set: "insets 0" becomes "insets 0, fill", and
            // null or empty constraints become just "fill".
            layout.setLayoutConstraints(constraints.isEmpty() ? "fill" : constraints + ", fill");
        }
        return layout;
    }

    /**
     * Overridden so that callers of the base build also get the fill constraint.
     */
    @Override
    public MigLayout build() {
        return createLayout();
    }
}
