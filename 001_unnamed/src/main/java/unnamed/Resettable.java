package unnamed;

/**
 * Resettable imposes reset() onto implementing classes.
 *
 */
public interface Resettable {

    /**
     * Forces the resettable object to return to its default state. 
     */
    void reset();
  }
