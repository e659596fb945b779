/*
 * A mutable Point3D that stores only position. Every other setter does nothing, so flags, color,
 * classification and other attributes read back as Point3D's values whatever a decoder writes.
 */
package unnamed;

import unnamed.Classification;

public final class MutablePoint3D extends Point3D implements MutablePoint {

    public MutablePoint3D(Candidate candidate) {
        super(candidate);
    }

    public MutablePoint3D() {
    }

    @Override
    public void setPosition(float x, float y, float z) {
        // This is the only setter that changes state.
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
    }
}
