package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a graphic of the scene from faces (the faces of a shape's outline): the graphic carries the
 * faces under {@link #FACES} and is named after the document it belongs to.
 */
public class GraphicBuilder {

  /** The property the built graphic keeps its faces under. */
  public static final String FACES = "faces";

  /** The faces the graphic is built of. */
  public List<Face> faces = new ArrayList<>();

  private final Document2 document;

  public GraphicBuilder(Document2 document) {
    this.document = document;
  }

  /**
   * The graphic of the faces (null when there are none): with {@code closed} the faces count as closing
   * a volume, with {@code editable} the graphic starts in edit mode; the material and placement given
   * (null: none) are kept with it, as is whether it is shown.
   */
  public Graphic build(boolean closed, Object material, Object placement, boolean visible, boolean editable) {
    // No faces, or a null list (the field is public), give no graphic at all.
    if (faces == null || faces.isEmpty()) {
      return null;
    }
    Graphic graphic = new Graphic() {
      @Override
      public String getTitle() {
        // The title is the name set below, which is null when there is no document.
        return getName();
      }

      @Override
      public boolean isSelectable() {
        // Whether the graphic can be picked follows the visible flag, so a hidden graphic cannot
        // be picked.
        return visible;
      }

      @Override
      public boolean isEditable() {
        return editable;
      }
    };
    graphic.setName(document != null ? document.getName() : null);
    // A copy of the list, so later changes to faces do not reach the built graphic.
    graphic.getProperties().put(FACES, new ArrayList<>(faces));
    graphic.getProperties().put("closed", closed);
    graphic.getProperties().put("visible", visible);
    // Material and placement keys are left out, not stored as null, when they are not given.
    if (material != null) {
      graphic.getProperties().put("material", material);
    }
    if (placement != null) {
      graphic.getProperties().put("placement", placement);
    }
    graphic.setEditing(editable);
    return graphic;
  }
}
