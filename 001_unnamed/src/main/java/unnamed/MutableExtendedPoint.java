/*
 * A mutable ExtendedPoint for decoders to fill in place. Only position, flags and classification
 * are kept; the setters for intensity, color, scale, time, extras and attribute do nothing, so
 * values written through them are lost.
 */
package unnamed;

import unnamed.Classification;

public final class MutableExtendedPoint extends ExtendedPoint implements MutablePoint {

    public MutableExtendedPoint(Candidate candidate) {
        super(candidate);
    }

    public MutableExtendedPoint() {
    }

    @Override
    public void setPosition(float x, float y, float z) {
        // The float arguments overwrite the current coordinates; z is stored widened to double.
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void setIntensity(int intensity) {
    }

    @Override
    public void setColor(int red, int green, int blue, int alpha) {
    }

    @Override
    public void setColorBytes(byte red, byte green, byte blue, byte alpha) {
    }

    @Override
    public void setScale(float scale) {
    }

    @Override
    public void setTime(float time) {
    }

    @Override
    public void setFlags(int flags) {
        // This overwrites the flags copied from a candidate or set earlier.
        this.flags = flags;
    }

    @Override
    public void setExtras(long[] extras) {
    }

    @Override
    public void setExtra(long value, int index) {
    }

    @Override
    public void setAttribute(int value) {
    }

    @Override
    public void setClassification(Classification t) {
        this.tag = t;
    }
}
