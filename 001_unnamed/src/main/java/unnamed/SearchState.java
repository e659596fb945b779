/*
 * Plain mutable holder for search data; fields start null or zero until callers assign them.
 */
package unnamed;

import geometry.ClipPlane;
import geometry.Vector3;

public class SearchState
{
    public  ClipPlane    origin;
    public  Vector3[]    edges;
    public  double[]     costs;
    public  BoundingBox  pending = null;
    public  int          depth;
    public  int          hops;

    /**
     * Package-private, so only classes in this package can create one.
     */
    SearchState()
    {
    }
}
