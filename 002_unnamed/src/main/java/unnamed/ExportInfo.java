package unnamed;

import render.RenderMode;

/**
 * How a shape is drawn when its picture is exported: the scale and margins of the picture, what is
 * shown (arrow, frame, tip, labels), the rendering and the line width, opacity and sample count.
 * A shape's exported properties carry one under {@link #KEY}.
 */
public class ExportInfo {

  /** The key the export info stands under in a shape's exported properties. */
  public static final String KEY = "exportInfo";

  public boolean showArrow;
  public boolean showFrame = true;
  public boolean showTip;
  public boolean showLabels;
  public RenderMode renderMode = RenderMode.STANDARD;
  public int lineWidth = 1;
  public double opacity = 1.0;
  public int sampleCount = 1;
  public double margin;

  private double scaleX = 1.0;
  private double scaleY = 1.0;
  private double marginX;
  private double marginY;
  private int layout;

  public void setScaleX(double scaleX) {
    this.scaleX = scaleX;
  }

  public void setScaleY(double scaleY) {
    this.scaleY = scaleY;
  }

  public void setMarginX(double marginX) {
    this.marginX = marginX;
  }

  public void setMarginY(double marginY) {
    this.marginY = marginY;
  }

  /** The layout of the picture (how many views it shows side by side). */
  public void setLayout(int layout) {
    this.layout = layout;
  }
}
