package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.license4j.License;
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

	/** The licence of the key text kept for the session. */
	public AppConfig2(Session2 session, String licenceText)
	{
		this(session, Products.MYSURVEYAPPLICATION);
		this.key = licenceText.trim();
		refresh(false);
	}

	/** The licence of the product that has no key yet (activated online). */
	public AppConfig2(Session2 session, Products product)
	{
		this.product = product;
	}

	/**
	 * The licence of a key given at start: the input is the key file when {@code fromFile}
	 * (a file that can't be read leaves the licence without key), else the key itself.
	 */
	public AppConfig2(Session2 session, Products product, String input, boolean fromFile)
	{
		this(session, product);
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
			Log.log.error(Log.stackTrace(e));
			return null;
		}
	}

	/** Verifies the key again; online, the SDK is also asked to activate it. */
	public void refresh(boolean online)
	{
		if (key == null || key.isEmpty())
		{
			license = null;
			return;
		}
		license = LicenseValidator.validate(key, product.name());
		if (online && license.isActivationRequired() && !license.isActivationCompleted())
		{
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
}
