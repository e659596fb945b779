package unnamed;

/**
 * The licence type the program runs under, as the licence read at start set it; the program's
 * editions follow from it. Until a licence sets one, the type is undefined.
 */
public class Environment4 {

    /**
     * Static and shared. Until setLicenseType runs, isTrial is true.
     */
    private static LicenseType2 licenseType = LicenseType2.UNDEFINED;

    public static void setLicenseType(LicenseType2 type) {
        // Null sets the type back to undefined, which is the trial.
        licenseType = type == null ? LicenseType2.UNDEFINED : type;
    }

    /** Whether the program runs without a licence type (the trial). */
    public static boolean isTrial() {
        return licenseType == LicenseType2.UNDEFINED;
    }

    /** Whether the licence is of the standard edition or above (the discovery edition is below it). */
    public static boolean isStandard() {
        // Every premium licence also counts as standard.
        return licenseType == LicenseType2.STANDARD || licenseType == LicenseType2.EDFSTANDARD || isPremium();
    }

    /** Whether the licence is of the top edition (expert, advanced). */
    public static boolean isPremium() {
        return licenseType == LicenseType2.EXPERT || LicenseType2.isAdvanced(licenseType);
    }

    /** The licence type the program runs under now. */
    public static LicenseType2 current() {
        return licenseType;
    }

    /** Whether the program runs under a licence (not the trial). */
    public static boolean isEnabled() {
        return !isTrial();
    }
}
