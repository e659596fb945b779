/*
 * Lookup table that inverts the first three color components of a pixel.
 */
package unnamed;

import java.awt.image.LookupTable;

class InvertLookupTable extends LookupTable {
    InvertLookupTable(int offset, int numComponents) {
        super(offset, numComponents);
  }
  // 无需改变透明度
  @Override
        public int[] lookupPixel(int src[], int dest[]) {
    // Each value becomes 255 minus itself; any fourth component in dest is not written here.
    dest[0] = 255-src[0];
  dest[1] = 255-src[1];
    dest[2] = 255-src[2];
    return dest;
  }
}
