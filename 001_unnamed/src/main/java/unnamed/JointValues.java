package unnamed;

/**
 * The settings of one joint: its name, whether it is shown and enabled, the range and step of
 * its slider, and the two check boxes and three values of its option row.
 */
public class JointValues {

    public String label = "";

    public boolean visible = false;

    public boolean enabled = false;

    /**
     * All numbers start at 0, so the slider range is empty until min and max are given.
     */
    public float min = 0;

    public float max = 0;

    public float step = 0;

    public boolean firstChecked = false;

    public boolean secondChecked = false;

    public float value1 = 0;

    public float value2 = 0;

    public float value3 = 0;

    /**
     * Leaves visible, enabled, the range and the step as they were.
     */
    public void set(String label, boolean firstChecked, boolean secondChecked, float value1, float value2, float value3) {
        this.label = label;
        this.firstChecked = firstChecked;
        this.secondChecked = secondChecked;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
