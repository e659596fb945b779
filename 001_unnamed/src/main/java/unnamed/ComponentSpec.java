package unnamed;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * What a settings row builds for one of its values: the label and tooltip, the state the
 * component shows in, the kind of component, its width in columns (0: as wide as its
 * content) and whether it may grow with the row.
 */
public class ComponentSpec {

    /** The action a row's button runs when the row gives it none of its own: none. */
    public static final Action DEFAULT = null;

    private final Messages label;
    private final Messages tooltip;
    private final ButtonState state;
    private final Class<? extends JComponent> type;
    private final int columns;
    private final boolean grow;

    public ComponentSpec(Messages label, Messages tooltip, ButtonState state, Class<? extends JComponent> type) {
        // Short form: width 0, so the component is as wide as its content, and it keeps that width
        // when the row grows.
        this(label, tooltip, state, type, 0, false);
    }

    /**
     * Values are stored as given and never checked, so a negative width or a null type is passed
     * on unchanged to whatever builds the component.
     */
    public ComponentSpec(Messages label, Messages tooltip, ButtonState state, Class<? extends JComponent> type, int columns, boolean grow) {
        this.label = label;
        this.tooltip = tooltip;
        this.state = state;
        this.type = type;
        this.columns = columns;
        this.grow = grow;
    }

    public Messages getLabel() {
        return label;
    }

    public Messages getTooltip() {
        return tooltip;
    }

    public ButtonState getState() {
        return state;
    }

    public Class<? extends JComponent> getType() {
        return type;
    }

    public int getColumns() {
        return columns;
    }

    public boolean isGrow() {
        return grow;
    }
}
