/*
 * Plain holder whose public fields pair a Measure with two Vector34 values and a Flags3; none are
 * set on construction.
 */
package unnamed;

import geometry.Vector34;

public class EdgeRecord {
   public Vector34 start;
   public Vector34 end;
   public Measure edge;
   public Flags3 strand;

   public EdgeRecord() {
   }
}
