/*
 * Extends ExtendedPoint with an integer intensity, which is the only value it changes:
 * getIntensity returns the stored value instead of zero.
 */
package unnamed;

import geometry.Vector34;

public class IndexedPoint extends ExtendedPoint {

    protected int intensity;

    public IndexedPoint() {
    }

    public IndexedPoint(Vector34 vec, int intensity) {
        super(vec);
        this.intensity = intensity;
    }

    public IndexedPoint(Vector34 vec, int intensity, int flags) {
        this(vec, intensity);
        this.flags = flags;
    }

    public IndexedPoint(Candidate candidate) {
        super(candidate);
        intensity = candidate.getIntensity();
        // The super constructor has already copied the flags, so this second assignment stores the
        // same candidate value again.
        flags = candidate.getFlags();
    }

    @Override
    public int getIntensity() {
        return intensity;
    }
}
