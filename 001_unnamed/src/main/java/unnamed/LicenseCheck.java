package unnamed;

import java.awt.Window;

/**
 * Licence steps that the program runs outside the licence dialog itself.
 */
public class LicenseCheck
{
	/**
	 * Lets the user activate a licence for the session: shows the licence dialog and returns
	 * when the user closes it. Whether a licence is then in force is read from the session's
	 * licence.
	 */
	public static void activate(Window parent, Session2 session)
	{
		LicenseDialog dialog = new LicenseDialog(parent, session);
		// The outcome is read afterwards from the session's licence, not from the dialog.
		dialog.setVisible(true);
	}

	/**
	 * Checks the licence the dialog shows again after the user closed it without choosing how
	 * to activate: the key is verified anew.
	 */
	public static void checkLicense(LicenseDialog dialog)
	{
		// Works through the dialog's own licence manager, so it checks the key that dialog holds.
		dialog.licenseManager.loadLicenseDetails();
	}

	/**
	 * Whether the session's licence is in force and the feature is enabled: false where the
	 * session has no licence or its licence is not valid.
	 */
	public static boolean isLicensed(Session2 session, Feature feature)
	{
		AppConfig2 licence = session.getLicense();
		// A null licence stops the check before validity is asked. The feature is checked last, so
		// a disabled feature answers false even under a valid licence.
		return licence != null && licence.isLicenseValid() && feature.isEnabled();
	}
}
