// Stand-in for the licence manager of the CAD-exchange SDK (cadex), which no registry serves.
// It always refuses: no licence key is ever accepted.
package cadex;

public class LicenseManager {

    public static boolean Activate(String key) {
        return false;
    }
}
