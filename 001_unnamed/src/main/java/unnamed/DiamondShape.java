/*
 * Builds a closed diamond path whose corners are the edge midpoints of a width-by-height box,
 * starting at the left corner.
 */
package unnamed;

import java.awt.geom.Path2D;

public class DiamondShape extends Path2D.Double {
    final Upgrade owner;
    public DiamondShape(Upgrade owner, double diamondWidth, double diamondHeight){
        this.owner = owner;
        moveTo(0, diamondHeight/2);
        lineTo(diamondWidth/2, 0);
        lineTo(diamondWidth, diamondHeight/2);
        lineTo(diamondWidth/2, diamondHeight);
        closePath();
    }
}
