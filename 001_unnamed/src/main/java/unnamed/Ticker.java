package unnamed;

/**
 * Called by the 3D canvas before and after each frame it renders.
 */
@FunctionalInterface
public interface Ticker {

    /**
     * @param phase the point of the frame the canvas is at
     * @return true when the ticker handled the phase
     */
    boolean shouldProcess(RenderPhase phase);
}
