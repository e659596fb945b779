/*
 * Mutable playback and setup flags; reset clears dirty, paused and stopped, copies sourceMode from
 * a non-null Range2, and sets initialized.
 */
package unnamed;

public class StateFlags {
    public boolean dirty = false;
    
    public boolean paused = false;
    
    public boolean stopped = false;
    
    public boolean sourceMode = Range2.DEFAULT_SOURCE_MODE;
    
    public boolean initialized = false;

    public void reset(Range2 geometry) {
        dirty = false;
        paused = false;
        stopped = false;
        if (geometry != null) {
            sourceMode = geometry.sourceMode();
        }
        initialized = true;
    }
}
