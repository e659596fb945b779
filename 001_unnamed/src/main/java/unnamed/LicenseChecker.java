/*
 * Checks a project's license key file and records whether the license passed. The main constructor
 * finds the key file in the project's shared folder, loads it through loadLicense, then runs its
 * checks in a fixed order: project id, expiry date present, validation status, days left against a
 * grace window, optional drive-serial binding, optional machine-name binding and an offline
 * password prompt. Most failures show a dialog and return early, which leaves validated false.
 * loadLicense parses the file, rejects incomplete activation and copies the parsed fields into a
 * LicenseManager2. Dialog texts and comparison values come from the strings table, which is filled
 * once when the class loads.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {
	private static final ProductType product = ProductType.MYSURVEYPROJECT;
	/**
	 * Filled only by the static initializer below; every index read elsewhere depends on the order
	 * of the entries.
	 */
	private static final String[] strings;

	// Decodes the packed message table: two blocks of length-prefixed chunks, each XORed with a block salt and a rotating key
	static {
		// Holds 47 entries; count goes up once per chunk across both blocks.
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 30;
		// Starting at -1 lets the first pos++ land on 0; later, pos++ steps past the length char
		// read at the end of the previous chunk.
		int pos = -1;
		int salt = 78;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 9;
						break;
					case 1:
						key = 57;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 115;
						break;
					case 4:
						key = 8;
						break;
					case 5:
						key = 91;
						break;
					default:
						key = 15;
						break;
				}
				// Each char is XORed with the block salt combined with a key picked by index mod
				// 7, so the key sequence repeats every seven chars.
				chars[i] = (char) (chars[i] ^ (salt ^ key));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a chunk, pos points at the char that holds the next chunk's length; reaching
			// the end of the data ends the block.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// Switches to the second block with its own salt and first chunk length; the loop
			// stops when that block ends.
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 'N';
			pos = -1;
			salt = 124;
		}
		strings = decoded;
	}

	/**
	 * Expiry within this many days triggers the warning/expiry branch.
	 */
	private final long graceDays = 10;
	/**
	 * Only the last line of the main constructor sets this true; the file-only constructor never
	 * does.
	 */
	private boolean validated = false;
	public boolean isValidated() { return validated; }
	private void setValidated(boolean v) { validated = v; }

	private LicenseManager2 license;
	public LicenseManager2 getLicense() { return license; }
	public void setLicense(LicenseManager2 license) { this.license = license; }

	public LicenseChecker(Window parent, AppContext appContext, ProjectFile projectFile) {
		boolean debug = AppConfig2.isDebugMode();
		// A fresh frame gives the dialogs an owner when no window is supplied.
		if (parent == null) {
			parent = new JFrame();
		}
		setValidated(false);

		// When the project file is unavailable, every check is skipped and the license counts as
		// validated.
		if (projectFile.isAvailable()) {
			Path productPath = projectFile.getSharedPath();
			File licenseFile = findLicenseFile(productPath.toFile());
			if (licenseFile == null) {
				String message = strings[37] + strings[31] + productPath + strings[28];
				message += strings[4];
				String title = strings[9];
				JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}
			license = loadLicense(parent, licenseFile);
			if (license == null) {
				return; // loadLicense displays messages
			}

			String message;

			// Verify file and project are related
			if (license.getRegistrationKey() == null || !license.getRegistrationKey().equals(projectFile.getProductId())) {
				message = strings[17] + strings[41];
				if (license.getRegistrationKey() == null) {
					message += strings[22];
					if (debug) {
						JOptionPane.showMessageDialog(parent, message, strings[21], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
						return;
					}
				}
				message += license.getRegistrationKey() + strings[6];
				JOptionPane.showMessageDialog(parent, message, strings[21], JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}
			License lic = license.getLicense();

			// Get expiry date
			if (lic.getLicenseText() == null || lic.getLicenseText().getLicenseExpireDate() == null) {
				String title = strings[33];
				message = strings[15] + strings[2];
				JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}
			long licenseID = lic.getLicenseText().getLicenseID();

			// Check license if is fake or expired
			if (!lic.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
				String title = strings[3];
				message = strings[13] + licenseID + strings[25];
				message += strings[38];
				JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
				return;
			}

			Date exp = lic.getLicenseText().getLicenseExpireDate();
			// Rounded up, so 36 hours left gives 2, and 12 hours past expiry gives ceil(-0.5) = 0,
			// not -1.
			int daysToExpire = daysBetween(new Date(), exp);
			// Warn
			if (daysToExpire <= graceDays) {
				// In debug mode, one day left shows only the strings[29] text; outside debug mode
				// the day count is always appended.
				if (daysToExpire >= 0) {
					// Days to go
					message = strings[10] + licenseID + strings[20];
					if (daysToExpire == 1)
						message += strings[29];
					if (daysToExpire != 1 || !debug)
						message += strings[18] + daysToExpire + strings[39];
					JOptionPane.showMessageDialog(parent, message, strings[26], JOptionPane.WARNING_MESSAGE, ResourceLocator.getDefaultIcon());
				}
				//  -days to expire
				if (daysToExpire < 0 || !debug) {
					String title = strings[23];
					message = strings[12] + licenseID + strings[36];
					message += strings[45];
					JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
					return;
				}
			}

			// Hardware binding: the stored id must match the disk serial of the project's drive
			if (license.getUserName() != null && !license.getUserName().equals("") && !license.getUserName().equals(strings[7])) {
				projectFile.getFileInfo().substring(0, 2);

				Path rawKey = projectFile.getRawKey();
				String licenseProjectFileName = computeDiskSerial(rawKey);

				// A null serial, from an excluded path or an I/O error, counts as a mismatch.
				if (licenseProjectFileName == null || !license.getUserName().equals(licenseProjectFileName)) {
					String title = strings[40];
					message = strings[27] + strings[8];
					JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
					return;
				}
			}

			// Check the name of the client if given
			if (license.getUserCompany() != null && !license.getUserCompany().equals("") && !license.getUserCompany().equals(strings[5])) {
				String machineName = appContext.getMachineName();
				// A missing machine name becomes empty, so it fails against any non-empty stored
				// company.
				machineName = machineName != null ? machineName : "";
				if (!license.getUserCompany().equalsIgnoreCase(machineName)) {
					String title = strings[42];
					message = strings[14] + strings[30];
					JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE, ResourceLocator.getDefaultIcon());
					return;
				}
			}

			if (license.isOfflineMode()) {
				PasswordDialog passwordDialog = new PasswordDialog(parent);
				String s = "";
				// A cancelled or empty entry returns with validated still false; otherwise the
				// entry becomes the serial number.
				if ((s = passwordDialog.showAndGetPassword()) != null && ! s.equals("")) {
					license.setSerialNumber(s);
				} else
					return;
			}
		}
		setValidated(true);
	}

	/**
	 * Only loads the file; no checks run, so validated stays false.
	 */
	public LicenseChecker(File licenseFile) {
		license = loadLicense((Component) null, licenseFile);
	}

	public int daysBetween(Date d1, Date d2){
		// Milliseconds apart divided by milliseconds per day, then rounded up; negative when d2 is
		// before d1.
		return (int)Math.ceil(( d2.getTime() - d1.getTime() )/(1000.0 * 60 * 60 * 24));
	}

	private static File findLicenseFile(final File productPath) {
		List<File> list = FileUtil.findFiles(productPath, fileFilter, false);
		// Returns the first file FileUtil.findFiles gives for fileFilter, or null when it finds
		// none.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * This must stay below the static initializer, because static fields initialize in textual
	 * order and this reads strings.
	 */
	public final static Item fileFilter = new FileExtension(strings[19]);

	public static LicenseManager2 loadLicense(Component component, File licenseFile) {
		License license = null;
		if (licenseFile != null) {
			try {
				// Status used as-is when parsing returns null.
				String activationStatus = strings[24];
				String keyFileContent = FileUtils.readFileToString(licenseFile);
				LicenseParser parser = new LicenseParser(keyFileContent, product);
				license = parser.parse();
				if (license != null)
					activationStatus = license.getActivationStatus().toString();
				// Only completed or not-required activation is accepted; any other status shows an
				// error and returns null.
				if (!(activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
						|| activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString()))) {
					// Activation problem
					// Treat like invalid license
					String title = strings[0];
					String message = strings[44] + activationStatus + strings[35];
					JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException fnfe) {
				// Problem with file location
				String title = strings[32];
				String message = strings[46];
				JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception pe) {
				// Problem with file
				String cause = Log.describe(pe);
				String title = strings[16];
				String message = strings[43] + cause;
				JOptionPane.showMessageDialog(component, message, title, JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}

		// Return result
		LicenseManager2 licenseManager = null;

		String registrationKey = LicenseParser.getField(license, LicenseField.PROJECTID.name());
		String internetActivation = LicenseParser.getField(license, LicenseField.LICCODE.name());
		String userCompany = LicenseParser.getField(license, LicenseField.LICDNS.name()); // Hostname
		String userName = LicenseParser.getField(license, LicenseField.LICHWID.name());
		String userEmail = LicenseParser.getField(license, LicenseField.KEYSTRING.name());
		license.getValidationStatus().toString();

		// If we have actual license content (not a bad file)
		if (license.getLicenseText() != null) {
			licenseManager = new LicenseManager2(product, license,
					licenseFile);
			licenseManager.setRegistrationKey(registrationKey);
			// Offline mode is on when LICCODE matches either of two table entries, ignoring case.
			licenseManager.setOfflineMode(internetActivation.equalsIgnoreCase(strings[11])
					|| internetActivation.equalsIgnoreCase(strings[34]));
			if (userName != null) {
				licenseManager.setUserName(userName);
			}
			if (userCompany != null) {
				licenseManager.setUserCompany(userCompany);
			}
			userEmail = padKey(userEmail);

			licenseManager.setUserEmail(userEmail);


		}
		// Runs whether or not a manager was built.
		LicenseParser.finish(license, false);
		return licenseManager;
	}

	public static String padKey(String userEmail) {
		// Null in gives null out; a value of 44 or more chars is returned unchanged.
		if (userEmail == null)
			return null;
		while (userEmail.length() < 44) {
			userEmail = userEmail + "";
		}
		return userEmail;
	}

	@Nullable
	public static String computeDiskSerial(Path p) {
		boolean debug = AppConfig2.isDebugMode();
		if (CollectionUtil.isExcluded(p))
			return null;
		try {
			FileStore mainStore = Files.getFileStore(p.getRoot());
			if (mainStore == null) {
				return null;
			}

			String serial = mainStore.getAttribute(strings[1]).toString();
			if (serial == null) {
				return null;
			}

			String bigHex = Integer.toHexString(Integer.parseInt(serial.trim())).toUpperCase();

			// Pad to at least eight characters
			if (!debug)
				bigHex = "" + bigHex;
			while (bigHex.length() < 8) {
				bigHex = "" + bigHex;
			}

			return bigHex;
		} catch (IOException e) {
			Log.log.error(e);
		}
		return null;
	}

	public static final boolean demo = false;
}
