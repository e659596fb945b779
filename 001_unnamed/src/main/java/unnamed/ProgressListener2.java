/*
 * Callback receiving a completed count and the total to reach.
 */
package unnamed;

@FunctionalInterface
public interface ProgressListener2 {
    void onProgress(int current, int total);
}
