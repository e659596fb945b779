package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import com.license4j.HardwareID;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * The licence of a session: read from a licence key (the text kept in the data folder, or a key
 * or key file given at start) and verified by the licence SDK. A licence without a key is the
 * one the user activates online through the licence dialog. It is valid only when the SDK
 * verifies it, and activated only when the SDK has completed its activation.
 */
public class AppConfig2
{
	private final Products product;
	private String key;
	private License license;
	private boolean checkedOut;
	private Session2 session;
	private LicenseType2 activationMode = LicenseType2.UNDEFINED;
	private String lastError;

	/** The licence of the key text kept for the session. */
	public AppConfig2(Session2 session, String licenceText)
	{
		this(session, Products.MYSURVEYAPPLICATION);
		// Surrounding whitespace, such as a final line break, is dropped so the key verifies as
		// typed. A blank text becomes empty, which refresh treats as no key.
		this.key = licenceText.trim();
		// At start the key is only verified, never activated, so making a licence needs no
		// connection.
		refresh(false);
	}

	/** The licence of the product that has no key yet (activated online). */
	public AppConfig2(Session2 session, Products product)
	{
		this.product = product;
		this.session = session;
	}

	/**
	 * The licence of a key given at start: the input is the key file when {@code fromFile}
	 * (a file that can't be read leaves the licence without key), else the key itself.
	 */
	public AppConfig2(Session2 session, Products product, String input, boolean fromFile)
	{
		this(session, product);
		// An unreadable file gives a null key, which refresh treats like an empty one, so the
		// licence stays null.
		this.key = fromFile ? readKey(Paths.get(input)) : input.trim();
		refresh(false);
	}

	private static String readKey(Path file)
	{
		try
		{
			return Files.readString(file).trim();
		}
		catch (IOException e)
		{
			// The error is logged and null returned rather than thrown, so a licence is still made
			// from an unreadable file.
			Log.log.error(Log.stackTrace(e));
			return null;
		}
	}

	/** Verifies the key again; online, the SDK is also asked to activate it. */
	public void refresh(boolean online)
	{
		// Null and empty keys both clear the licence, so every check below reports false and
		// provider() reports online activation.
		if (key == null || key.isEmpty())
		{
			license = null;
			return;
		}
		// The enum constant's name is the product the SDK checks the key against, so renaming the
		// constant changes which keys verify.
		license = LicenseValidator.validate(key, product.name());
		// Activation is asked for only when online and still pending, so repeated online refreshes
		// of an activated licence call no activation.
		if (online && license.isActivationRequired() && !license.isActivationCompleted())
		{
			// The activated licence replaces the verified one, and its status decides isValid from
			// here on.
			license = LicenseValidator.autoActivate(license);
		}
	}

	/** Whether the SDK verified the licence. */
	public boolean isValid()
	{
		return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID;
	}

	/** Whether the licence is valid and its activation completed (or not needed). */
	public boolean isActivated()
	{
		// A licence that needs no activation counts as activated once valid.
		return isValid() && (!license.isActivationRequired() || license.isActivationCompleted());
	}

	/** The licensing system to activate through: a licence without key is activated online. */
	public LicenseType provider()
	{
		return key == null || key.isEmpty() ? LicenseType.CRYPTLEX : null;
	}

	/** Whether a floating licence is checked out for this session. */
	public boolean isCheckedOut()
	{
		return checkedOut;
	}

	public void setCheckedOut(boolean checkedOut)
	{
		this.checkedOut = checkedOut;
	}

	/** Whether licence files are read as in a debug run (the program's debug switch). */
	public static boolean isDebugMode()
	{
		return Debug.isEnabled();
	}

	/** Whether errors in reading licence files are passed over: in debug runs only. */
	public static boolean isIgnoreErrors()
	{
		return Debug.isEnabled();
	}

	/**
	 * Whether the administrator's policy lets the program run: there is no policy, or its file is
	 * in place.
	 */
	public static boolean checkAccess(Path policy)
	{
		return policy == null || Files.exists(policy);
	}

	/** The licence dialog's steps run in strict mode: a step that is done ends the step. */
	public static boolean isStrictMode()
	{
		return true;
	}

	/** The licence dialog's steps don't run in legacy mode (where one step went on into the next). */
	public static boolean isLegacyMode()
	{
		return false;
	}

	/** Reads the licence's details again (verifying the key); true once they are read. */
	public boolean loadLicenseDetails()
	{
		// This is true even when verification fails, so callers go by isValid().
		refresh(false);
		return true;
	}

	public boolean isLicenseValid()
	{
		return isValid();
	}

	/** The licensing system of the licence (see {@link #provider()}). */
	public LicenseType getLicenseType()
	{
		return provider();
	}

	/** The program's version. */
	public String getVersion()
	{
		return session == null ? "" : session.getVersion();
	}

	/** Whether a licence was read from a key. */
	public boolean hasLicense()
	{
		return license != null;
	}

	public String getProductName()
	{
		return product.name();
	}

	private LicenseText text()
	{
		return license == null ? null : license.getLicenseText();
	}

	/** The id of the verified licence; empty without a verified text. */
	public String getLicenseId()
	{
		LicenseText text = text();
		return text == null ? "" : String.valueOf(text.getLicenseID());
	}

	/** The SDK's verdict on the licence; empty without a licence. */
	public String getMessage()
	{
		return license == null ? "" : String.valueOf(license.getValidationStatus());
	}

	/** Why the licence is not in force: the last error, else the SDK's verdict. */
	public String getErrorMessage()
	{
		if (lastError != null)
		{
			return lastError;
		}
		// lastError is set only by applyLicenseKey and loadLicenseFile, and a plain refresh leaves
		// it as it is.
		return license == null ? "no licence key" : String.valueOf(license.getValidationStatus());
	}

	/** Whether the valid licence still has to be activated within its remaining days. */
	public boolean hasNotice()
	{
		// A null date counts the days from today. With 0 days left there is no notice.
		return isValid() && !isActivated() && license.getLicenseActivationDaysRemaining(null) > 0;
	}

	/** The id of this computer the licence is bound to. */
	public String getHardwareId()
	{
		return HardwareID.getHardwareIDFromHostName();
	}

	/** The licensee's field from the verified licence text; empty without one. */
	public String getUserField(UserField field)
	{
		return LicenseParser.getUserField(license, field);
	}

	/** The date the verified licence expires, as text; empty when it has none. */
	public String getExpiryText()
	{
		LicenseText text = text();
		return text == null || text.getLicenseExpireDate() == null ? "" : DateUtil.getDateFormat().format(text.getLicenseExpireDate());
	}

	public boolean isExpired()
	{
		// Expiry of either the licence or its maintenance counts.
		return license != null && (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
				|| license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED);
	}

	/** Whether the licence is valid but its activation is not completed. */
	public boolean requiresActivation()
	{
		return isValid() && license.isActivationRequired() && !license.isActivationCompleted();
	}

	/** The days left to activate the licence, counted from the date (today when null); 0 without a licence. */
	public long getExpiryDate(Date from)
	{
		return license == null ? 0 : license.getLicenseActivationDaysRemaining(from);
	}

	/** Whether the verified licence names its own labels. */
	public boolean hasCustomLabels()
	{
		return LicenseParser.getField(license, "LABELS") != null;
	}

	/** Whether the verified licence may be activated offline (through a request file). */
	public boolean isOfflineActivationEnabled()
	{
		return LicenseParser.getField(license, "OFFLINE") != null;
	}

	/** Whether the licence can't be deactivated: only an activated one can. */
	public boolean isDeactivationDisabled()
	{
		return !isActivated();
	}

	public boolean isOfflineDeactivationEnabled()
	{
		return isOfflineActivationEnabled() && isActivated();
	}

	/** Whether a key file can be loaded: the session has a licence folder to keep it. */
	public boolean isLoadEnabled()
	{
		return session != null;
	}

	/** Whether the activated licence can be moved to another computer. */
	public boolean isTransferAvailable()
	{
		return isActivated();
	}

	/** The licence type the user chose to activate. */
	public LicenseType2 getActivationMode()
	{
		return activationMode;
	}

	public void setActivationMode(LicenseType2 activationMode)
	{
		this.activationMode = activationMode;
	}

	/** Takes the key the user entered and has the SDK verify and activate it; true when it is then valid. */
	public boolean applyLicenseKey(String newKey)
	{
		key = newKey.trim();
		// Unlike a loaded file, an entered key is also activated online.
		refresh(true);
		// Success clears the previous error, and failure keeps the SDK's verdict as the error.
		lastError = isValid() ? null : getMessage();
		return isValid();
	}

	/** The licence read from the key, with its product and key file; null without one. */
	public LicenseManager2 getLicenseInfo()
	{
		// ProductType must have a constant of the same name as the product, or valueOf throws
		// IllegalArgumentException.
		return license == null ? null : new LicenseManager2(ProductType.valueOf(product.name()), license, session == null ? null : getLicenseFile(false));
	}

	/** The session's licence key file, or its backup. */
	public File getLicenseFile(boolean backup)
	{
		// For a licence file name "x" this is x.lic, or x.bak for the backup, in the session's
		// licence folder.
		return session.getLicenseFolder().resolve(session.getLicenseFileName() + (backup ? ".bak" : ".lic")).toFile();
	}

	/** Reads the key from the file and has the SDK verify it; true when it is then valid. */
	public boolean loadLicenseFile(File file)
	{
		key = readKey(file.toPath());
		refresh(false);
		// A null key means the file could not be read. Otherwise the error is the SDK's verdict,
		// or null when valid.
		lastError = key == null ? "can't read " + file : isValid() ? null : getMessage();
		return isValid();
	}

	public String getLastError()
	{
		return lastError;
	}

	/** Whether no key can be entered: an activated licence is in place. */
	public boolean isKeyEntryDisabled()
	{
		return isActivated();
	}

	/** The support page: the one for online help when connected, else the one for offline requests (session settings {@code supportUrl}, {@code offlineSupportUrl}). */
	public URL getHelpUrl(boolean connected)
	{
		String key = connected ? "supportUrl" : "offlineSupportUrl";
		String url = session == null ? null : session.getSetting(key);
		try
		{
			// Without the setting, a local default page is used.
			return new URL(url != null ? url : "http://localhost/support");
		}
		catch (MalformedURLException e)
		{
			// A malformed setting fails with the setting's name and value.
			throw new IllegalStateException(key + ": " + url, e);
		}
	}

	/** The text of a support request: product, licence id, computer id and version (and that the computer is offline). */
	public String getTicketText(boolean connected)
	{
		// Five lines joined by "\n", with no line break at the end.
		return String.join("\n", "product: " + getProductName(), "licence: " + getLicenseId(), "hardware: " + getHardwareId(),
				"version: " + getVersion(), "connected: " + connected);
	}

	/** Whether support mails go through the mail guardian address (system property {@code support.emailGuardian}). */
	public static boolean useEmailGuardian()
	{
		// This is true only when the property is set to "true", in any case.
		return Boolean.getBoolean("support.emailGuardian");
	}

	/** Whether the support mail's body names the mail guardian (as {@link #useEmailGuardian()}). */
	public static boolean useEmailGuardianBody()
	{
		return useEmailGuardian();
	}

	/** The name of the application the licence is for. */
	public String getAppName()
	{
		return session == null ? product.name() : session.getAppName();
	}

	/** The runtime the program runs on, for support requests. */
	public String getSystemDetails()
	{
		return Application2.runtimeInfo().toString();
	}

	/** The session and licence state, for support requests. */
	public String getSessionDetails()
	{
		return "session: " + (session == null ? "" : session.getName()) + ", licence valid: " + isValid() + ", activated: " + isActivated();
	}

	// --- ScanWindow: the licence's usage meters per feature

	private final java.util.Map<String, java.math.BigInteger> consumed = new java.util.HashMap<>();

	/**
	 * The usage meter of a feature: the uses the verified licence allows it (the licence's signed value
	 * under the feature's name), and those consumed in this session; null when the licence is not valid or
	 * allows the feature no uses (so the stand-in licence, which is never valid, has no meter).
	 */
	public GrossLicenseMeter getMeter(String feature)
	{
		if (!isValid() || license.getLicenseText() == null) {
			return null;
		}
		String allowed = license.getLicenseText().getCustomSignedFeature(feature);
		if (allowed == null) {
			return null;
		}
		long allowedUses;
		try {
			// A value that is not a whole number gives the feature no meter, the same as no value.
			allowedUses = Long.parseLong(allowed.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		// Uses are counted in memory per feature, and nothing here clears them, not even a new
		// key.
		java.math.BigInteger used = consumed.getOrDefault(feature, java.math.BigInteger.ZERO);
		return new GrossLicenseMeter(feature, used, allowedUses, used);
	}

	/** Takes {@code uses} uses of the feature from its meter; false (nothing taken) when the meter has not that many left. */
	public boolean consume(String feature, int uses)
	{
		GrossLicenseMeter meter = getMeter(feature);
		// A meter with exactly as many uses left as asked for is enough.
		if (meter == null || meter.getRemainingUses().compareTo(java.math.BigInteger.valueOf(uses)) < 0) {
			return false;
		}
		// Counts add up, so 2 uses and then 3 leave 5 consumed.
		consumed.merge(feature, java.math.BigInteger.valueOf(uses), java.math.BigInteger::add);
		return true;
	}
}
