package unnamed;

import geometry.Vector33;

import java.awt.Color;

/**
 * The named colours the 3D appearances use, as an AWT colour and as the 3D colour vector.
 */
public enum NamedColor2 {
   COLOR_WHITE(Color.WHITE),
   COLOR_BLACK(Color.BLACK),
   COLOR_RED(Color.RED),
   COLOR_GREEN(Color.GREEN),
   /**
    * Not an AWT constant: RGB 0, 100, 0.
    */
   COLOR_DARK_GREEN(new Color(0, 100, 0)),
   COLOR_BLUE(Color.BLUE),
   COLOR_YELLOW(Color.YELLOW),
   COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
   COLOR_DARK_GRAY(Color.DARK_GRAY);

   private final Color color;

   NamedColor2(Color color) {
      this.color = color;
   }

   public Color getColor() {
      return color;
   }

   public Vector33 getVector() {
      // A new vector on each call, so a caller can change it without touching the colour.
      return new Vector33(color);
   }
}
