package unnamed;

/**
 * How a shape search weighs the depth of the points it fits: whether depth is used, its weight and its bias
 * (the values {@link Settings} holds as useDepth, depthWeight, depthBias).
 */
public class ShapePrefs {

    private boolean useDepth;
    /**
     * Until configure runs, depth weight is 1.0, useDepth false and depthBias 0.
     */
    private double depthWeight = 1.0;
    private double depthBias;

    /** Takes the depth preferences of a search. */
    public void configure(boolean useDepth, double depthWeight, double depthBias) {
        this.useDepth = useDepth;
        this.depthWeight = depthWeight;
        this.depthBias = depthBias;
    }
}
