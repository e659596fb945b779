package unnamed;

import java.awt.geom.Path2D;

/**
 * A diamond marker (a milestone on a task bar, a busy mark): a rhombus that fills the box of its
 * width and height from (0, 0), with its corners at the middles of the box's sides.
 */
public class Shape2 extends Path2D.Float {

    private final Object owner;

    public Shape2(Object owner, float width, float height) {
        this.owner = owner;
        // Starts at the top middle and runs clockwise in screen coordinates. For example, 10 by 6
        // gives (5,0), (10,3), (5,6) and (0,3).
        moveTo(0.5f * width, 0f);
        lineTo(width, 0.5f * height);
        lineTo(0.5f * width, height);
        lineTo(0f, 0.5f * height);
        closePath();
    }
}
