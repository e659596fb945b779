package unnamed;

import geom.Point4;

/**
 * The pick state of a view: whether a shape is being picked (moved or turned with the handles of the
 * active document) in it, in which mode (0: none, 1: translate, 2: rotate), and the frame the pick is
 * made in.
 */
public class PickState {

  public final int mode;
  private final boolean active;

  public PickState(CaptureArea view) {
    ActiveDocument document = ActiveDocument.getInstance();
    // Active only in transform mode, and then only in the active view. A null view counts as
    // active.
    this.active = document.isTransformMode() && (view == null || view.isActive());
    // The mode is 0 whenever the state is inactive. Otherwise it is the enum's ordinal, so that
    // enum must keep translate at 1 and rotate at 2.
    this.mode = active ? document.getMode().ordinal() : 0;
  }

  public boolean isActive() {
    return active;
  }

  /**
   * The frame the shape is picked in: its own frame, moved to the active document's origin when one is
   * set.
   */
  public CurveData frameFor(AbstractShape shape) {
    CurveData frame = new CurveData(shape.getDefaultFrame());
    Point4 origin = ActiveDocument.getInstance().getOrigin();
    // With no origin set, the frame keeps the shape's default origin.
    if (origin != null) {
      frame.setOrigin(origin);
    }
    return frame;
  }
}
