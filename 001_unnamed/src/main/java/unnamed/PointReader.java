/*
 * A single decode step that reads one field from a buffer into a mutable point and returns false
 * on failure.
 */
package unnamed;

import java.nio.ByteBuffer;

@FunctionalInterface
interface PointReader {

    boolean read(ByteBuffer buffer, MutablePoint target);
}
