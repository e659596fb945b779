package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * Reads a licence key of a product through the licensing SDK. The SDK decides whether the key
 * is valid; fields and the edition are read only from a verified licence text.
 */
public class LicenseParser {

    public static final int DEFAULT_FLAGS = 0;

    private final String licenseText;
    private final ProductType product;

    public LicenseParser(String licenseText, ProductType product) {
        // Key format version 3 and the default flags.
        this(licenseText, 3, DEFAULT_FLAGS, product);
    }

    /** The key format version and flags are those the SDK reads by default. */
    public LicenseParser(String licenseText, int version, int flags, ProductType product) {
        this.licenseText = licenseText;
        this.product = product;
    }

    /** The licence read from the key, or null when there is no key text. */
    public License parse() {
        // A null or blank key gives null without asking the SDK.
        if (licenseText == null || licenseText.trim().isEmpty()) {
            return null;
        }
        // The key is trimmed so that surrounding whitespace does not reach the SDK. The product's
        // constant name goes to the SDK as the product.
        return LicenseValidator.validate(licenseText.trim(), product.name());
    }

    /** A custom field of the verified licence text, or null. */
    public static String getField(License license, String name) {
        // Null when there is no licence, when the SDK gave no licence text, or when the field is
        // absent.
        LicenseText text = license == null ? null : license.getLicenseText();
        return text == null ? null : text.getCustomSignedFeature(name);
    }

    /**
     * The edition named on the first line of a verified licence's key;
     * {@link EdfMode#UNDEFINED} without a verified text.
     */
    public static EdfMode detectState(License license) {
        LicenseText text = license == null ? null : license.getLicenseText();
        // The edition comes from the raw key string, and only once a verified text exists.
        return text == null ? EdfMode.UNDEFINED : EdfMode.parse(license.getLicenseString());
    }

    /** The licensee's field from the verified licence text; empty without one. */
    public static String getUserField(License license, UserField field) {
        LicenseText text = license == null ? null : license.getLicenseText();
        if (text == null) {
            return "";
        }
        switch (field) {
            case USER_NAME:
                return text.getUserFullName();
            case USER_MAIL:
                return text.getUserEMail();
            // Any other field, the company included, reads the company.
            default:
                return text.getUserCompany();
        }
    }

    /** The licence installed for the program: one the SDK verified as valid. */
    private static License installed;

    /**
     * The edition named on the first line of a verified licence's key; null without a
     * verified text.
     */
    public static LicenseType2 getLicenseType(License license) {
        LicenseText text = license == null ? null : license.getLicenseText();
        return text == null ? null : LicenseType2.fromHeader(license.getLicenseString());
    }

    /**
     * Installs the licence for the program when the SDK verified it as valid (when
     * {@code verify} is set, also its activation must be complete); any other licence
     * removes the one installed.
     */
    public static void install(License license, boolean verify) {
        // A valid status is always required. With verify set, the activation must also be
        // completed or not required, so a pending or failed activation is not installed.
        boolean valid = license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID
                && (!verify || license.getActivationStatus() == ActivationStatus.ACTIVATION_COMPLETED
                        || license.getActivationStatus() == ActivationStatus.ACTIVATION_NOT_REQUIRED);
        // The installed licence is replaced even by an invalid one, so a failed install clears the
        // earlier licence.
        installed = valid ? license : null;
    }

    /** Ends the reading of a licence: unless it is kept, the licence is no longer installed. */
    public static void finish(License license, boolean keep) {
        // The comparison is by identity: only the very licence installed is removed, and finishing
        // any other licence leaves it in place.
        if (!keep && installed == license) {
            installed = null;
        }
    }
}
