package unnamed;

import annotations.NonNull;

/**
 * Applies the flags that are set to a shape or a document.
 */
public class StyleApplier {
    public Boolean fill;
    public Boolean stroke;
    public Boolean outline;
    public boolean invert;

    /**
     * Applies the set flags to the actor.
     * @param actor the actor
     */
    public void applyTo(@NonNull Actor actor) {
        String[] tags = ResourceLoader.getStrings();
        if (actor instanceof Node4) {
            Node4 shape = (Node4) actor;
            if (fill != null) {
                shape.setFill(fill, invert);
            }
            if (stroke != null) {
                shape.setStroke(stroke, invert);
            }
            if (outline == null) {
                return;
            }
            shape.setOutline(outline, invert);
            if (tags != null) {
                return;
            }
        }
        if (actor instanceof Document2) {
            Document2 doc = (Document2)actor;
            doc.applyStyle(stroke, outline, fill, null, null, invert);
        }
    }
}
