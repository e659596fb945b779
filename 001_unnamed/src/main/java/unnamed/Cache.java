package unnamed;

/**
 * The cache the point cloud builder reads points into before they are written: how many buffers it may
 * keep (a user setting, saved with the user settings) and whether it runs short of memory (the builder's
 * recycler sets and clears this while memory is low).
 */
public class Cache {

    /** How many point buffers the cache may keep (as many as the builder makes at its start). */
    public static int cacheSize = 500;

    /** Set while free memory is low (the builder sets it when memory runs short and clears it once enough is free again). */
    public volatile boolean lowMemory = false;
}
