package unnamed;

/**
 * The licence type the program runs under, as the licence read at start set it; the program's
 * editions follow from it. Until a licence sets one, the type is undefined.
 */
public class Environment4 {

    private static LicenseType2 licenseType = LicenseType2.UNDEFINED;

    public static void setLicenseType(LicenseType2 type) {
        licenseType = type == null ? LicenseType2.UNDEFINED : type;
    }
}
