package unnamed;

import java.awt.Color;

/**
 * What a shape asks of {@link AppearanceStyles#appearanceFor}: the shape's name in the view it is
 * drawn in, its kind, whether it is shown, its own colour, the view, and its state (selected,
 * hovered, the transparency it is drawn with; -1 when it is drawn opaque).
 */
public class AppearanceRequest {

  public final String name;

  public final boolean visible;

  public final CaptureArea captureArea;

  public String kind;

  public Color color;

  public boolean flag;

  public boolean selected;

  public boolean hovered;

  public float transparency = -1.0f;

  public AppearanceRequest(String name, boolean visible, CaptureArea captureArea) {
    this.name = name;
    this.visible = visible;
    this.captureArea = captureArea;
  }
}
