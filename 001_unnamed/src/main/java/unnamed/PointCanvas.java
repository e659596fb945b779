/*
 * Keeps one integer shared by every instance, which class initialization sets from 0 to 77; static
 * accessors read and replace it, and a fallback code is derived from whether it is 0.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class PointCanvas extends Canvas3D {

  private static int sharedState;

  public PointCanvas(GraphicsConfiguration configuration) {
    super(configuration);
  }

  public PointCanvas(GraphicsConfiguration configuration, boolean offScreen) {
    super(configuration, offScreen);
  }

  public static void setSharedState(int state) {
    sharedState = state;
  }

  public static int getSharedState() {
    return sharedState;
  }

  static {
    // The field starts at 0, so this test passes once, at class initialization, and leaves the
    // state at 77.
    if (getSharedState() == 0) {
      setSharedState(77);
    }
  }

  public static int getFallbackCode() {
      // Gives 29 only after setSharedState(0) has been called; with the initial 77 it gives 0.
      return getSharedState() == 0 ? 29 : 0;
    }
}
