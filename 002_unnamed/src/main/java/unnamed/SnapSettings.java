package unnamed;

/** How an edit of the active document snaps: whether dragged points snap to the vertices near them. */
public class SnapSettings {

  public final boolean snapToVertices;

  public SnapSettings(boolean snapToVertices) {
    this.snapToVertices = snapToVertices;
  }
}
