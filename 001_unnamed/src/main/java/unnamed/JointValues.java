package unnamed;

/**
 * The settings of one joint: its name, whether it is shown and enabled, and its three values.
 */
public class JointValues {

    public String label = "";

    public boolean firstChecked = false;

    public boolean secondChecked = false;

    public float value1 = 0;

    public float value2 = 0;

    public float value3 = 0;

    public void set(String label, boolean firstChecked, boolean secondChecked, float value1, float value2, float value3) {
        this.label = label;
        this.firstChecked = firstChecked;
        this.secondChecked = secondChecked;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
}
