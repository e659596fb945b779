package unnamed;

/**
 * Decides whether a dragged node may be dropped where the visitor stands.
 */
public interface NodeVisitor {
    /**
     * True lets the dragged node be dropped here.
     */
    boolean matches(Exportable node);
}
