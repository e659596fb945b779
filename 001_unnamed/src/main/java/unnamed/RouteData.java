/*
 * Holds a route's points, bounds, transform and faces as public fields, plus two source and target
 * path pairs that are set together and later turned into image resources. Each getter passes its
 * stored pair to ImageResource.fromPaths, so reading a pair before its setter runs passes null
 * paths.
 */
package unnamed;

import geometry.Point3;
import geometry.Vector34;
import resource.ImageResource;

import java.nio.file.Path;
import java.util.List;

/**
 * Holds route points, bounds, a transform, faces and two pairs of paths.
 */
public class RouteData
{
   // Points
   public List<Vector34> points = null;

   // Bounds
   public double lowerBound = 0.0;
   public double upperBound = 0.0;

   // Transform
   public Transform body = null;
   
   // Faces
   public List<Point3> faces = null;

   /**
    * These paths stay private, and each pair is replaced only as a whole through its setter.
    */
   private Path firstSource = null, secondSource = null;
   private Path firstTarget = null, secondTarget = null;


   public void setFirstPaths(Path source, Path target)
   {
      this.firstSource = source;
      this.firstTarget = target;
   }


   public void setSecondPaths(Path source, Path target) {

      this.secondSource = source;
      this.secondTarget = target;

   }

   public ImageResource getSecondPair()
   {
      return ImageResource.fromPaths(secondSource, secondTarget);
   }
   
   public ImageResource getFirstPair() {

      return ImageResource.fromPaths(firstSource, firstTarget);

   }
}
