package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * The licence of a product of the program: the key it was given (on the command line, in a
 * project's signature, from a licence file) and the licence the licensing SDK read from it. The
 * licence counts only when the SDK validates it; the licence context made last is the one the
 * program asks (see {@link #isLicensed()}).
 */
public class AppContext4 {

    private static AppContext4 current;

    /** Set by the password dialog once the administrator's password was taken. */
    private static boolean ready;

    private final AppContext context;
    private final ProductType product;
    private String key;
    private License license;
    private String errorMessage;
    private String fileError;
    private EdfMode edfMode = EdfMode.UNDEFINED;
    private boolean saved;
    /** Whether the licence may be updated from the licensing service while the program runs. */
    private boolean updatesAllowed = true;
    private boolean checkedOut;

    public AppContext4(AppContext context, ProductType product) {
        this(context, product, null, false);
    }

    /** A licence context given a key; the key is read at once when {@code apply} is set. */
    public AppContext4(AppContext context, ProductType product, String key, boolean apply) {
        this.context = context;
        this.product = product;
        this.key = key;
        // A key given without apply is kept but not read until check or applyKey.
        if (key != null && apply) {
            applyKey(key);
        }
        // Every constructor replaces the static current context, a project's signature context
        // included, so the static checks then ask the context made last.
        current = this;
    }

    /** The licence of a project, given by the signature kept in the project. */
    public AppContext4(AppContext context, String signature) {
        this(context, ProductType.MYSURVEYPROJECT, signature, true);
    }

    // ---- the program's licence ----

    /** Whether the licence context made last holds a valid licence. */
    public static boolean isLicensed() {
        return current != null && current.isValid();
    }

    /** Whether the key is a valid licence of the program. */
    public static boolean check(String key) {
        // Reads the key as a licence of the application whatever the product, and leaves the
        // current context as it was.
        return key != null && isValid(LicenseValidator.validate(key, ProductType.MYSURVEYAPPLICATION.getPrefix()));
    }

    public static boolean getStateFlag() {
        return isLicensed();
    }

    /** Whether the program runs licensed in an edition. */
    public static boolean getModeFlag() {
        // Needs both a valid licence and a chosen edition.
        return isLicensed() && current.edfMode != EdfMode.UNDEFINED;
    }

    /** Whether the program runs licensed in the standard edition only. */
    public static boolean isStrictEdition() {
        return isLicensed() && current.edfMode == EdfMode.STANDARD;
    }

    /** Whether an edition was chosen for the licence. */
    public static boolean isPrimaryFlagSet() {
        return current != null && current.edfMode != EdfMode.UNDEFINED;
    }

    /** Whether the licence runs in an edition of the distributor. */
    public static boolean isSecondaryFlagSet() {
        return current != null && (current.edfMode == EdfMode.EDFSTANDARD || current.edfMode == EdfMode.EDFAVANCEE);
    }

    /** Whether no licence was kept yet (the first start of the program). */
    public static boolean isFirstRun() {
        // A new context always starts unsaved, so this holds after each start until save succeeds.
        return current == null || !current.saved;
    }

    /** Whether the licence is read from a file (no online activation service is used). */
    public static boolean isOffline() {
        return current == null || !current.isOnlineMode();
    }

    /** Whether the licence check runs as at the start of the program (no licence kept yet). */
    public static boolean getFlowFlag() {
        return isFirstRun();
    }

    public static boolean getAltFlowFlag() {
        return isOffline();
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    // ---- this licence ----

    private static boolean isValid(License license) {
        return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
    }

    /** Reads the key with the licensing SDK; answers whether it gives a valid licence. */
    public boolean applyKey(String newKey) {
        // The new key replaces the old one even when it does not validate, and later checks and
        // save use it.
        key = newKey;
        license = LicenseValidator.validate(newKey, product.getPrefix());
        // Cleared on success, so the status note reflects only the latest key.
        errorMessage = isValid() ? null : String.valueOf(license.getValidationStatus());
        return isValid();
    }

    /** Reads the licence key kept in the file. */
    public boolean loadLicenseFile(File file) {
        try {
            // Cleared first, so an old read error does not remain. A readable file with a bad key
            // reports through errorMessage instead.
            fileError = null;
            // Trimmed, so a trailing line break in the file is not part of the key.
            return applyKey(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException e) {
            fileError = e.getMessage();
            return false;
        }
    }

    /** Reads the key again (when one was given); answers whether the licence is valid. */
    public boolean check(boolean showErrors) {
        // Without a key, the last licence is judged again and the earlier error message stays.
        if (key != null) {
            applyKey(key);
        }
        if (showErrors && errorMessage != null) {
            Log2.logger.error(errorMessage);
        }
        return isValid();
    }

    public void refresh(boolean showErrors) {
        check(showErrors);
    }

    public boolean isValid() {
        return isValid(license);
    }

    public boolean isLicenseValid() {
        return isValid();
    }

    /** Whether the licence is valid and its activation completed. */
    public boolean isActivated() {
        return isValid() && license.isActivationCompleted();
    }

    public boolean isActive() {
        return isActivated();
    }

    public boolean isInitialized() {
        return license != null;
    }

    public boolean isExpired() {
        // An expired licence is also not valid: both answers depend on the same status.
        return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED;
    }

    /** Whether the licence is a valid trial (one without a licence id). */
    public boolean isTrial() {
        // A licence id of 0 marks a trial.
        return isValid() && getText() != null && getText().getLicenseID() == 0;
    }

    private LicenseText getText() {
        return license == null ? null : license.getLicenseText();
    }

    public String getStatusText() {
        return license == null ? "" : String.valueOf(license.getValidationStatus());
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasStatusNote() {
        return errorMessage != null;
    }

    public String getFileError() {
        return fileError;
    }

    public String getLicenseKey() {
        return key;
    }

    public String getProductCode() {
        return product.getPrefix();
    }

    public String getProductName() {
        return context != null ? context.getAppName() : product.name();
    }

    /** The licence id, empty without a verified licence. */
    public String getCode() {
        return getText() == null ? "" : String.valueOf(getText().getLicenseID());
    }

    /** The user the licence was issued to (empty without a verified licence). */
    public String getUserValue(UserField field) {
        return LicenseParser.getUserField(license, field);
    }

    public String getLicensee() {
        return getUserValue(UserField.USER_NAME);
    }

    private Date getExpiryDate() {
        return getText() == null ? null : getText().getLicenseExpireDate();
    }

    public String getExpiryText() {
        return getDateText(getExpiryDate());
    }

    /** The date as the user's locale writes it; empty for none. */
    public String getDateText(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public String getVersion() {
        return context != null ? context.getVersion() : "";
    }

    /** The day the licence was generated (empty without a verified licence). */
    public String getDate() {
        Long generated = getText() == null ? null : getText().getLicenseGenerationDateTime();
        return generated == null ? "" : getDateText(new Date(generated));
    }

    public LicenceProvider getProvider() {
        return LicenceProvider.LICENSE4J;
    }

    public boolean isOnlineMode() {
        // True only for the CRYPTLEX provider; this class's getProvider answers LICENSE4J.
        return getProvider() == LicenceProvider.CRYPTLEX;
    }

    public EdfMode getEdfMode() {
        return edfMode;
    }

    public void setEdfMode(EdfMode mode) {
        edfMode = mode;
    }

    public boolean canRegister() {
        return !isActivated();
    }

    public boolean canUnregister() {
        return isActivated();
    }

    public boolean canLoadFile() {
        return !isOnlineMode();
    }

    public boolean isDeactivationBlocked() {
        return !isActivated();
    }

    /** Whether the licence runs in an edition of the distributor (whose buttons read otherwise). */
    public boolean hasCustomLabels() {
        return edfMode == EdfMode.EDFSTANDARD || edfMode == EdfMode.EDFAVANCEE;
    }

    public boolean isSyncDisabled() {
        return !isOnlineMode() || !updatesAllowed;
    }

    // ---- keeping the licence ----

    /** Whether a valid licence was read that is not kept yet. */
    public boolean needsSave() {
        return isValid() && !saved;
    }

    public boolean isSaved() {
        return saved;
    }

    /** Keeps the key in the licence file of the program's folder. */
    public void save(boolean showErrors) {
        // Without a context or key, nothing is written and saved keeps its value.
        if (context == null || key == null) {
            return;
        }
        try {
            // getLicenseInfo resolves the same path, so the two must change together. saved is set
            // only after the write succeeds, so a failure keeps isFirstRun true.
            Files.write(context.getWorkingDir().resolve(product.getPrefix() + ".lic"), key.getBytes(StandardCharsets.UTF_8));
            saved = true;
        } catch (IOException e) {
            if (showErrors) {
                Log2.logger.error(e.getMessage());
            }
        }
    }

    public void setUpdatesAllowed(boolean allowed) {
        updatesAllowed = allowed;
    }

    /** Takes the licence for this computer; only a valid licence can be taken. */
    public boolean acquireLease() {
        // This only records the flag. A later key that does not validate leaves it set until
        // setCheckedOut.
        checkedOut = isValid();
        return checkedOut;
    }

    public boolean isCheckedOut() {
        return checkedOut;
    }

    public void setCheckedOut(boolean value) {
        checkedOut = value;
    }

    /** The value the licence signs for the feature of that name; empty without a verified licence or without the feature. */
    public String resolve(String feature) {
        // Returns "" both without a licence and without the feature, so callers cannot tell the
        // two apart.
        String value = getText() == null ? null : getText().getCustomSignedFeature(feature);
        return value == null ? "" : value;
    }

    /** The edition of the licence context made last; UNDEFINED when there is none. */
    public static EdfMode getEdition() {
        return current == null ? EdfMode.UNDEFINED : current.edfMode;
    }

    /** The licence context made last; null when there is none. */
    public static AppContext4 getCurrent() {
        return current;
    }

    // ---- for LicenseActivationDialog ----

    /** The licence as the licence details show it (null while none was read); its file is the one {@link #save} writes. */
    public LicenseManager2 getLicenseInfo() {
        if (license == null) {
            return null;
        }
        File file = context == null ? null : context.getWorkingDir().resolve(product.getPrefix() + ".lic").toFile();
        return new LicenseManager2(product, license, file);
    }

    /**
     * The page a licence is ordered on: for an upgrade of this one, or for a new one (session settings
     * {@code upgradeUrl}, {@code orderUrl}, as the support pages are kept).
     */
    public String getOrderLink(boolean upgrade) {
        String key = upgrade ? "upgradeUrl" : "orderUrl";
        // The context's configuration comes first, then the shared session, which may be null.
        Session2 session = context == null ? Session2.getInstance() : context.getConfig();
        String url = session == null ? null : session.getSetting(key);
        // The fixed local page applies when there is no session or the setting is absent.
        return url != null ? url : "http://localhost/order";
    }
}
