package unnamed;

/**
 * The panel a {@link BorderedLabel} is shown on; the label keeps it as its owner.
 */
public interface PanelHost {
}
