package unnamed;

/**
 * The settings of an option that a {@link ToggleRow} edits: whether it is on, whether its limits
 * are on, and the three limit values.
 */
public class ToggleValues {

    public String label;
    public boolean enabled;
    public boolean subEnabled;

    /**
     * Until the first store, the limits are 0, the switches are false and the label is null.
     */
    public float value1;
    public float value2;
    public float value3;

    /** Takes the settings read from a form row. */
    public void store(String label, boolean enabled, boolean subEnabled, float value1, float value2, float value3) {
        // All six settings are overwritten together, so stored values never mix two different
        // reads of a row.
        this.label = label;
        this.enabled = enabled;
        this.subEnabled = subEnabled;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
