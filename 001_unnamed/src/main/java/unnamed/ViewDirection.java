package unnamed;

/**
 * The directions the navigation buttons turn the 3D view to look at.
 */
public enum ViewDirection {
   FRONT,
   RIGHT,
   BACK,
   LEFT,
   UP,
   DOWN,
   /**
    * The two 45-degree turns, beside the six axis directions.
    */
   LEFT_45,
   RIGHT_45
}
