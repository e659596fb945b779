/*
 * Mutable pair of a boolean flag and an untyped value. Both constructors start with the flag off,
 * and the no-argument one also leaves the value null.
 */
package unnamed;

/**
 * Holds a flag together with an arbitrary value.
 */
public class Holder {
    private Object value;
    private boolean enabled;

    public Holder(Object value) {
        this.enabled = false;
        this.value = value;
    }

    public Holder() {
        this.enabled = false;
        this.value = null;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
