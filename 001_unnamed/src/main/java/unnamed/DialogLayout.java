package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * The layout of a dialog, panel or settings row: the MigLayout constraints (layout, columns,
 * rows) it is built from, and the texts a settings row shows around its controls (title,
 * header, footer and hint).
 */
public class DialogLayout {

    private String layoutConstraints = "";
    private String columnConstraints = "";
    private String rowConstraints = "";
    private boolean fill;
    private String title = "";
    private String header = "";
    private String footer = "";
    private String hint = "";

    public DialogLayout() {
    }

    public DialogLayout(String layoutConstraints, String columnConstraints, String rowConstraints) {
        this.layoutConstraints = layoutConstraints;
        this.columnConstraints = columnConstraints;
        this.rowConstraints = rowConstraints;
    }

    public DialogLayout layoutConstraints(String constraints) {
        this.layoutConstraints = constraints;
        return this;
    }

    public DialogLayout columnConstraints(String constraints) {
        this.columnConstraints = constraints;
        return this;
    }

    public DialogLayout rowConstraints(String constraints) {
        this.rowConstraints = constraints;
        return this;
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
        String constraints = layoutConstraints == null ? "" : layoutConstraints;
        if (fill) {
            constraints = constraints.isEmpty() ? "fill" : constraints + ", fill";
        }
        return new MigLayout(constraints, columnConstraints, rowConstraints);
    }

    public MigLayout build() {
        return createLayout();
    }
}
