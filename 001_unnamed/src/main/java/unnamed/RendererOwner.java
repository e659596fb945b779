package unnamed;

/**
 * The list or combo box a {@link StyledCellRenderer} draws the entries of.
 */
interface RendererOwner {
}
