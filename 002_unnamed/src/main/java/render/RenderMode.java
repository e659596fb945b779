package render;

/** The way a shape's picture is rendered on export: the standard rendering of its outline and fill. */
public enum RenderMode {
  /**
   * This is the only mode, so every export renders this way.
   */
  STANDARD
}
