package unnamed;

/**
 * The property menus' name for a {@link DialogLayout}: primary, secondary, tertiary and extra
 * text are its title, header, footer and hint.
 */
public class TabDescriptor extends DialogLayout {

    public TabDescriptor() {
    }

    public TabDescriptor(String layoutConstraints, String columnConstraints, String rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    /**
     * Each with-method sets one text on this same descriptor and returns it, so calls can be
     * chained.
     */
    public TabDescriptor withPrimary(String text) {
        title(text);
        return this;
    }

    public TabDescriptor withSecondary(String text) {
        header(text);
        return this;
    }

    public TabDescriptor withTertiary(String text) {
        footer(text);
        return this;
    }

    public TabDescriptor withExtra(String text) {
        hint(text);
        return this;
    }

    /** A descriptor with the constraints of the given layout. */
    public TabDescriptor(LayoutBuilder layout) {
        super(layout.getLayoutConstraints(), layout.getColumnConstraints(), layout.getRowConstraints());
    }
}
