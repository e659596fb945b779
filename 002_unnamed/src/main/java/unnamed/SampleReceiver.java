/*
 * Reports a count and fills a ValueHolder<Float> for an index, point and vector.
 */
package unnamed;

import sampling.ValueHolder;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

public interface SampleReceiver {
   int getRegionCount();

   void collectSamples(int index, Point3f position, Vector3f vector, ValueHolder<Float> output);
}
