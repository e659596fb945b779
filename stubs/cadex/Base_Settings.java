// Stand-in for the settings of the CAD-exchange SDK (cadex), which no registry serves.
package cadex;

public class Base_Settings {

    public enum Id {
        UseExceptions
    }

    private static final Base_Settings DEFAULT = new Base_Settings();

    public static Base_Settings Default() {
        return DEFAULT;
    }

    public void SetValue(Id id, boolean value) {
    }
}
