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

  /**
   * Any negative value means opaque: build then adds no transparency attributes.
   */
  public float transparency = -1.0f;

  public AppearanceRequest(String name, boolean visible, CaptureArea captureArea) {
    this.name = name;
    this.visible = visible;
    this.captureArea = captureArea;
  }

  // The request built step by step, then made into the appearance.

  private boolean edges = true;
  private boolean faces = true;
  private boolean outline;
  private String group;
  private org.jogamp.java3d.Texture texture;

  /**
   * Each setter returns the request, so the settings can be chained before build.
   */
  public AppearanceRequest edges(boolean shown) {
    this.edges = shown;
    return this;
  }

  public AppearanceRequest faces(boolean shown) {
    this.faces = shown;
    return this;
  }

  public AppearanceRequest outline(boolean shown) {
    this.outline = shown;
    return this;
  }

  public AppearanceRequest group(String name) {
    this.group = name;
    return this;
  }

  public AppearanceRequest texture(org.jogamp.java3d.Texture texture) {
    this.texture = texture;
    return this;
  }

  public AppearanceRequest color(Color color) {
    this.color = color;
    return this;
  }

  /**
   * The appearance asked for: filled in the colour where faces are shown (else drawn as lines where edges
   * are, else not drawn), outlined polygons drawn as lines, with the texture where one is given, half
   * see-through with a transparency set.
   */
  public org.jogamp.java3d.Appearance build() {
    org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
    // Without a colour the shape is grey. The channels are scaled from 0–255 to 0–1; for example
    // red 255 gives 1.0 and 128 gives about 0.502.
    Color c = color != null ? color : Color.GRAY;
    appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c.getRed() / 255f, c.getGreen() / 255f,
        c.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
    // Outline wins over faces: an outlined shape is drawn as lines even when its faces are shown,
    // and so is a shape with its faces off.
    int mode = faces && !outline ? org.jogamp.java3d.PolygonAttributes.POLYGON_FILL
        : org.jogamp.java3d.PolygonAttributes.POLYGON_LINE;
    // CULL_NONE draws both sides of each polygon; 0 is the polygon offset.
    appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(mode,
        org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0));
    appearance.setRenderingAttributes(new org.jogamp.java3d.RenderingAttributes());
    // The shape is hidden when it is not shown, or when neither its faces nor its edges are.
    appearance.getRenderingAttributes().setVisible(visible && (faces || edges));
    if (texture != null) {
      appearance.setTexture(texture);
    }
    if (transparency >= 0) {
      appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
          org.jogamp.java3d.TransparencyAttributes.BLENDED, transparency));
    }
    return appearance;
  }
}
