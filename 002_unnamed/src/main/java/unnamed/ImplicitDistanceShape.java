/*
 * Answers inside/outside and distance queries from one signed value: the result of VectorMath.dot
 * on the query point's offset from a stored point and a stored vector. contains, clampedDistance
 * and outsideDistance all reduce to that value. The box queries combine per-corner results from
 * distanceTo and containsPoint. The tree and surface members are stubs: there are no children, and
 * the surface methods throw. A static Diagnostics pool, shared by every instance, decides how the
 * corner loops start, and some queries change it as a side effect.
 */
package unnamed;

import g.d_2;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

public class ImplicitDistanceShape implements SpatialShape {
   /**
    * Static, so every instance shares it. When it is non-null, the corner loops make their first
    * pass before checking bounds and signedDistance passes new counters to Diagnostics.
    * classifyRegion may replace it.
    */
   private static Diagnostics[] pool;
   /**
    * The point the offset is measured from. It is stored as passed, so setOrigin also moves the
    * caller's Point3f.
    */
   private Point3f origin2;
   /**
    * The vector passed with the offset to VectorMath.dot in signedDistance.
    */
   private Vector3d origin;
   /**
    * Message logged at debug level by logAndIntersects. It is built once in the static block.
    */
   private static final String logTag;

   public ImplicitDistanceShape(Point3f origin2, Vector3d origin) {
      this.origin2 = origin2;
      this.origin = origin;
   }

   @Override
   public boolean contains(double x, double y, double z) {
      try {
         // Inside means a signed value of zero or less. For example, -2.5 clamps to 0 and passes,
         // while 3.0 stays 3.0 and fails. A NaN also fails, because Math.max returns NaN and NaN
         // <= 0 is false.
         return this.clampedDistance(x, y, z) <= 0.0;
      } catch (UnsupportedOperationException ex) {
         throw wrap(ex);
      }
   }

   @Override
   public double clampedDistance(double x, double y, double z) {
      // Negative signed values collapse to 0, so this never returns a negative number.
      return Math.max(0.0, this.signedDistance(x, y, z));
   }

   @Override
   public double outsideDistance(double x, double y, double z) {
      // Same as clampedDistance; this shape has no separate outside measure.
      return this.clampedDistance(x, y, z);
   }

   @Override
   public double signedDistance(double x, double y, double z) {
      Diagnostics[] currentPool = getPool();
      // Offset of the query point from the stored point. For example, (5,2,0) minus (1,2,0) gives
      // (4,0,0).
      Vector3d offset = new Vector3d(x - this.origin2.x, y - this.origin2.y, z - this.origin2.z);

      try {
         double distance = VectorMath.dot(offset, this.origin);
         // Side effect only: with a pool present, each call hands a new two-element array to
         // Diagnostics.setCounters. The returned distance is unaffected.
         if (currentPool != null) {
            Diagnostics.setCounters(new int[2]);
         }

         return distance;
      } catch (UnsupportedOperationException ex) {
         throw wrap(ex);
      }
   }

   @Override
   public double minDistanceToElements(BoundingBox box) {
      Diagnostics[] currentPool = getPool();
      geometry.Vec3[] corners = box.getCorners();
      // Starts at positive infinity so the first corner always replaces it. With no corners and no
      // pool, the result stays infinite.
      double minDistance = Double.POSITIVE_INFINITY;
      int count = corners.length;
      int index = 0;
      // with a pool set, the first corner is measured before the bounds are checked
      boolean checkBounds = currentPool == null;

      while (!checkBounds || index < count) {
         minDistance = Math.min(minDistance, this.distanceTo(corners[index]));
         ++index;
         checkBounds = true;
      }

      return minDistance;
   }

   @Override
   public Containment classifyRegion(BoundingBox box) {
      Diagnostics[] currentPool = getPool();
      geometry.Vec3[] corners = box.getCorners();
      // Counts the corners for which containsPoint holds. The classification below depends only on
      // this count.
      int inside = 0;
      int count = corners.length;
      int index = 0;
      // with a pool set, the first corner is tested before the bounds are checked
      boolean checkBounds = currentPool == null;

      while (!checkBounds || index < count) {
         if (this.containsPoint(corners[index])) {
            ++inside;
         }

         ++index;
         checkBounds = true;
      }

      classify: {
         try {
            if (inside == 0) {
               // No corner inside gives EXCLUDED.
               return Containment.EXCLUDED;
            }
         } catch (UnsupportedOperationException ex) {
            throw wrap(ex);
         }

         try {
            // all eight corners lie inside
            if (inside == 8) {
               return Containment.INCLUDED;
            }
            // Any count from 1 to 7, for example 3, leaves the labeled block and falls through to
            // PARTIALLY. A box with fewer than eight corners can never be INCLUDED.
            break classify;
         } catch (UnsupportedOperationException ex) {
            throw wrap(ex);
         }
      }

      try {
         Containment result = Containment.PARTIALLY;
         // Before PARTIALLY is returned, a new five-slot pool replaces the shared one whenever
         // Diagnostics counters exist. This changes how later corner loops start for every
         // instance.
         if (Diagnostics.getCounters() != null) {
            setPool(new Diagnostics[5]);
         }

         return result;
      } catch (UnsupportedOperationException ex) {
         throw wrap(ex);
      }
   }

   @Override
   public Matrix4f getSurface() {
      // All four surface members throw, so no surface matrix can be obtained from this shape.
      throw new UnsupportedOperationException();
   }

   @Override
   public void setSurface(Matrix4f surface) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Matrix4f createSurface(Matrix4d transform, Attributes3 attributes, boolean first, boolean second, boolean third) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Matrix4f createSurfaceDefault(Matrix4d transform, Attributes3 attributes, boolean first, boolean second) {
      throw new UnsupportedOperationException();
   }

   @Override
   public Item getChildAt(int index) {
      // Acts as a childless node: lookups return null and setChildAt discards its argument.
      return null;
   }

   @Override
   public void setChildAt(int index, @d_2 Item item) {
   }

   @Override
   public Item getSibling(int index) {
      return null;
   }

   @Override
   public int getChildCount() {
      return 0;
   }

   @Override
   public boolean setOrigin(float x, float y, float z, boolean refresh) {
      // Mutates the stored point in place. refresh is ignored and the result is always true.
      this.origin2.set(x, y, z);
      return true;
   }

   @Override
   public Point3d getOrigin() {
      // Returns a new Point3d, so changing it does not move the shape.
      return new Point3d(this.origin2);
   }

   @Override
   public int getNodeCount() {
      return 0;
   }

   @Override
   public boolean isLeaf() {
      return false;
   }

   @Override
   public boolean hasChild(int index) {
      return false;
   }

   @Override
   public int getMaxDepth() {
      return 0;
   }

   @Override
   public boolean logAndIntersects(BoundingBox box) {
      Log2.logger.debug(logTag);
      // Logs the fixed tag at debug level, then leaves the answer to intersects.
      return this.intersects(box);
   }

   public static void setPool(Diagnostics[] newPool) {
      pool = newPool;
   }

   public static Diagnostics[] getPool() {
      return pool;
   }

   private static UnsupportedOperationException wrap(UnsupportedOperationException ex) {
      // Returns its argument unchanged, so each throw wrap(ex) rethrows the original exception.
      return ex;
   }

   static {
      if (getPool() != null) {
         setPool(new Diagnostics[3]);
      }

      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;

      // each char is XORed with 67 and a key cycling over seven values
      do {
         int cycleKey;
         switch (index % 7) {
         case 0:
            cycleKey = 54;
            break;
         case 1:
            cycleKey = 69;
            break;
         case 2:
            cycleKey = 10;
            break;
         case 3:
            cycleKey = 109;
            break;
         case 4:
            cycleKey = 14;
            break;
         case 5:
            cycleKey = 67;
            break;
         default:
            cycleKey = 43;
         }

         chars[index] = (char) (chars[index] ^ (67 ^ cycleKey));
         ++index;
      } while (index < length);

      // Interned once at class load, so logAndIntersects always logs the same String instance.
      logTag = new String(chars).intern();
   }

   /** The shape through the point, facing the direction, in the 002 menus' types. */
   public ImplicitDistanceShape(geom.Point3 origin2, geom.Vector3 origin) {
      // Copies each coordinate into new vecmath objects, so later setOrigin calls do not touch the
      // caller's geom.Point3.
      this(new Point3f(origin2.x, origin2.y, origin2.z), new Vector3d(origin.x, origin.y, origin.z));
   }
}
