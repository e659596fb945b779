/*
 * Validates a license file at startup and records whether every check passed. The first
 * constructor finds a license file in the configured license directory and loads it through
 * loadLicense. It then checks the project id, the expiry date, the validation status, the days
 * left, the volume serial, the email and, in offline mode, a password prompt. The first failure
 * shows a dialog and returns early. loadLicense parses the file, rejects other activation statuses
 * and copies fields into a LicenseManager2, using the messages table the static initializer
 * builds.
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

public class LicenseValidator2 {


    /**
     * Threshold for the expiry warning; a license with exactly 10 days left still gets the
     * warning.
     */
    private final long warningDays = 10L;
    private static final ProductType product;
    public static final boolean debugMode = false;
    /**
     * Becomes true only when licensing is disabled or after the last check in the first
     * constructor passes; every early return leaves it false.
     */
    private boolean initialized = false;
    private LicenseManager2 licenseInfo = null;
    /**
     * Built in the static initializer from a messages entry; findLicenseFile passes it to
     * FileUtil.findFiles to pick license files.
     */
    public static final Item fileFilter;
    /**
     * Table of 47 dialog strings filled by the static initializer; every dialog addresses it by
     * fixed index.
     */
    private static final String[] messages;

    public boolean getInitialized() {
        return initialized;
    }

    private void setInitialized(boolean newValue) {
        initialized = newValue;
    }

    public LicenseManager2 getLicenseInfo() {
        return this.licenseInfo;
    }

    public void setLicenseInfo(LicenseManager2 newValue) {
        licenseInfo = newValue;
    }

    /**
     * Failures are reported only through dialogs, so callers learn the outcome through
     * getInitialized afterwards.
     */
    public LicenseValidator2(Window parent, AppPaths paths, ActivationConfig activation) {
        // The flag is read once and changes the dialogs: with it set, a missing registration key
        // gets its own message, and a license within its warning window is not also rejected.
        boolean init = AppContext4.getFlowFlag();

        if (parent == null) {
            parent = new JFrame();
        }

        // Reset first so that every return below leaves the validator uninitialized.
        setInitialized(false);

        if (!activation.isLicensingEnabled()) {
            setInitialized(true);
            return;
        }

        Path applicationState = activation.getLicenseDirectory();

        // Only the first file FileUtil returns is used; when none matches, the dialog names the
        // directory that was searched.
        File licFile = findLicenseFile(applicationState.toFile());
        if (licFile == null) {
            String[] ms = messages;

            String errMsg = ms[32] + ms[25];
            errMsg += applicationState + ms[8] + ms[38];
            JOptionPane.showMessageDialog(parent, errMsg, ms[36], 0, ResourceLocator.getDefaultIcon());
            return;
        }

        licenseInfo = loadLicense(parent, licFile);
        if (licenseInfo == null)
            return;

        // The key comes from the license's project id field (see loadLicense) and must equal the
        // configured project id exactly, case included.
        if (licenseInfo.getRegistrationKey() == null || !licenseInfo.getRegistrationKey().equals(activation.getProjectId())) {
            String[] ms = messages;

            String errMsg = ms[30] + ms[6];
            if (licenseInfo.getRegistrationKey() == null) {
                errMsg += ms[26];
                if (init) {
                    JOptionPane.showMessageDialog(parent, errMsg, messages[21], 0, ResourceLocator.getDefaultIcon());
                    return;
                }
            }
            errMsg += licenseInfo.getRegistrationKey() + messages[18];
            JOptionPane.showMessageDialog(parent, errMsg, messages[21], 0, ResourceLocator.getDefaultIcon());
            return;
        }

        License lic = licenseInfo.getLicense();

        // The expiry date is required because the day count below is computed from it.
        if (lic.getLicenseText() == null || lic.getLicenseText().getLicenseExpireDate() == null) {
            String[] ms = messages;
            String msg = ms[29] + ms[13];

            JOptionPane.showMessageDialog(parent, msg, ms[24], 0, ResourceLocator.getDefaultIcon());
            return;
        }

        long licenseSn = lic.getLicenseText().getLicenseID();
        // Any status other than LICENSE_VALID stops here, and the dialog includes the license id.
        if (lic.getValidationStatus().equals(ValidationStatus.LICENSE_VALID) == false) {
            String[] ms = messages;
            String msg = ms[20] + licenseSn + ms[46];

            msg += ms[7];
            JOptionPane.showMessageDialog(parent, msg, ms[1], 0, ResourceLocator.getDefaultIcon());
            return;
        }

        Date expirationDate = lic.getLicenseText().getLicenseExpireDate();
        Date currentDate = new Date();

        // A license expiring 36 hours from now gives 2. One that expired an hour ago gives 0, so
        // it still takes the warning path, not the expired path.
        int daysToExpire = daysBetween(currentDate, expirationDate);

        String errMsg = "";

        // From 0 to 10 days a warning is shown first; a negative count skips it and goes straight
        // to the expiry error.
        if (daysToExpire <= warningDays) {
            if (daysToExpire >= 0) {
                String[] ms = messages;
                errMsg += ms[33];
                errMsg += licenseSn;
                errMsg += ms[22];
                // At exactly one day with the flag set, only the singular text is appended; every
                // other case appends the day count.
                if (daysToExpire == 1) {
                    errMsg += ms[34];
                    if (!init) {
                        String[] ms1 = messages;
                        errMsg += ms1[0] + daysToExpire + ms1[11];
                    }
                } else {
                    String[] ms1 = messages;
                    errMsg += ms1[0] + daysToExpire + ms1[11];
                }
                JOptionPane.showMessageDialog(parent, errMsg, messages[15], 2, ResourceLocator.getDefaultIcon());
            }
            // Without the flow flag, the expiry error follows the warning as well
            if (daysToExpire < 0 || !init) {
                String[] ms = messages;
                String errorMsg = ms[39] + licenseSn + ms[31];
                JOptionPane.showMessageDialog(parent, errorMsg + ms[37], ms[42], 0, ResourceLocator.getDefaultIcon());
                return;
            }

        }

        // The stored user name holds the license's hardware id field, so the volume check runs
        // only when that field is non-empty and differs from messages[43].
        if (licenseInfo.getUserName() != null && !licenseInfo.getUserName().equals("") && !licenseInfo.getUserName().equals(messages[43])) {
            // Throws when the install path is shorter than two characters
            activation.getInstallPath().substring(0, 2);
            // The serial must equal the stored value exactly; a null serial also fails the check.
            String hwid = getVolumeSerial(activation.getInstallDirectory());

            if (hwid == null || !licenseInfo.getUserName().equals(hwid)) {
                String[] ms = messages;

                String msg = ms[2];

                JOptionPane.showMessageDialog(parent, msg + ms[35], ms[14], 0, ResourceLocator.getDefaultIcon());
                return;
            }
        }

        // The email check follows the same pattern but compares ignoring case; a null configured
        // email becomes empty and so never matches a non-empty stored one.
        if (licenseInfo.getUserEmail() != null && !licenseInfo.getUserEmail().equals("") && !licenseInfo.getUserEmail().equals(messages[27])) {
            String userEmail = paths.getUserEmail();
            if (userEmail == null) {
                userEmail = "";
            }

            if (!licenseInfo.getUserEmail().equalsIgnoreCase(userEmail)) {
                String[] ms = messages;

                String msg = ms[28];

                JOptionPane.showMessageDialog(parent, msg + ms[40], ms[5], 0, ResourceLocator.getDefaultIcon());
                return;
            }
        }

        // Offline licenses need a password: cancelling or entering nothing returns before
        // initialized is set, and the entered text is stored as the serial number.
        if (licenseInfo.isOfflineMode()) {
            String lastPass = "";
            String pass = (new PasswordDialog(parent)).showAndGetPassword();
            if (pass == null || pass.equals(""))
                return;
            licenseInfo.setSerialNumber(pass);
        }

        setInitialized(true);
    }

    /**
     * Only loads the license: no checks run, initialized stays false and licenseInfo is null if
     * loading failed.
     */
    public LicenseValidator2(File licFile) {
        licenseInfo = loadLicense(null, licFile);
    }

    public int daysBetween(Date d1, Date d2) {
        // Divides the millisecond difference by 86,400,000 ms per day and rounds up: 1.5 days
        // gives 2, -0.5 gives 0 and -1.5 gives -1.
        return (int) Math.ceil(((double) (d2.getTime() - d1.getTime())) / 86400000);
    }

    private static File findLicenseFile(File appStateDir) {
        List<File> files = FileUtil.findFiles(appStateDir, fileFilter, false);
        // An empty result maps to null, which the caller turns into the missing-file dialog.
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * Each failure inside the try block shows a dialog and returns null; otherwise the license
     * fields are copied into a new LicenseManager2.
     */
    public static LicenseManager2 loadLicense(Component parent, File licFile) {
        License license = null;

        if (licFile != null) {

            try {
                // If parse returns null, status keeps this table entry and is then compared like
                // any real activation status.
                String status = messages[10];
                String licText = FileUtils.readFileToString(licFile);

                LicenseParser parser = new LicenseParser(licText, product);
                license = parser.parse();

                if (license != null) {
                    status = license.getActivationStatus().toString();
                }
                // Only completed or not-required activations continue; any other status appears in
                // the error dialog.
                if (status.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) || status.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    // Activation was successful.
                } else {
                    String[] ms = messages;
                    String errMsg = ms[41] + status + ms[4];
                    JOptionPane.showMessageDialog(parent, errMsg, ms[16], 0);
                    return null;
                }
            } catch (IOException ioException) {
                String[] ms = messages;
                String errMsg = ms[9];
                JOptionPane.showMessageDialog(parent, errMsg, ms[45], 0);
                return null;
            } catch (Exception e4) { // All other exceptions
                // The full stack trace text is put into the error dialog.
                String status = Log2.getStackTrace(e4);
                String[] ms = messages;
                String errMsg = ms[17] + status;
                JOptionPane.showMessageDialog(parent, errMsg, ms[19], 0);
                return null;
            }
        }

        LicenseManager2 output = null;

        // Each field is read by its enum name from the parsed license.
        String projectId = LicenseParser.getField(license, LicenseField.PROJECTID.name());
        String licCode = LicenseParser.getField(license, LicenseField.LICCODE.name());
        String licDns = LicenseParser.getField(license, LicenseField.LICDNS.name());
        String licHwid = LicenseParser.getField(license, LicenseField.LICHWID.name());
        String keyString = LicenseParser.getField(license, LicenseField.KEYSTRING.name());

        license.getValidationStatus().toString();

        // A manager is built only when the license has text; otherwise null is returned after
        // finish.
        if (license.getLicenseText() != null) {
            output = new LicenseManager2(product, license, licFile);

            output.setRegistrationKey(projectId);

            // Offline mode is on when the license code matches either of two table entries,
            // ignoring case.
            output.setOfflineMode(licCode.equalsIgnoreCase(messages[12]) || licCode.equalsIgnoreCase(messages[3]));

            // User name and email are set only when their fields exist; otherwise they keep
            // whatever LicenseManager2 starts with.
            if (licHwid != null) {
                output.setUserName(licHwid);
            }
            if (licDns != null) {
                output.setUserEmail(licDns);
            }
            output.setUserCompany(padKey(keyString));
        }

        // Called on every path that reaches here, after all fields have been copied out.
        LicenseParser.finish(license, false);

        return output;
    }

    /**
     * Returns null for null, and strings of 44 or more characters unchanged.
     */
    public static String padKey(String msg) {
        if (msg == null) {
            return null;
        }
        String s = msg;

        while (s.length() < 44) {
            s = s + "";
        }
        return s;
    }

    @Nullable
    public static String getVolumeSerial(Path volume) {
        boolean pdebug = AppContext4.getAltFlowFlag();
        // Excluded volumes give null, which the hardware check treats as a mismatch.
        if (CollectionUtil.isExcluded(volume)) {
            return null;
        }

        String volumeSerial = null;
        try {
            FileStore fs = Files.getFileStore(volume.getRoot());
            if (fs == null) {
                return null;
            }
            // The attribute is named by messages[23] and read from the file store of the volume's
            // root.
            volumeSerial = fs.getAttribute(messages[23]).toString();
            if (volumeSerial == null) {
                return null;
            }
            // The attribute is parsed as a decimal int and written as uppercase hex, so 305419896
            // becomes 12345678. A value that does not fit an int throws NumberFormatException,
            // which this method does not catch.
            volumeSerial = Integer.toHexString(Integer.parseInt(volumeSerial.trim())).toUpperCase();
            if (pdebug) {
                volumeSerial = "" + volumeSerial;
            }
            while (volumeSerial.length() < 8) {
                volumeSerial = "" + volumeSerial;
            }
            return volumeSerial;
        } catch (IOException x0) {
            Log2.logger.error(x0);
        }
        return null;
    }

    static {
        // Two encoded segments of length-prefixed entries, each XOR-masked with its own key
        String[] segments = {"", ""};
        // Sets the length of each segment's first entry; every later entry's length is the
        // character right after the previous entry.
        char[] firstLengths = {9, 17};
        int[] keys = {104, 70};

        String[] r = new String[47];
        int i = 0;

        for (int segment = 0; segment < segments.length; segment++) {
            String f = segments[segment];
            int len = f.length();
            char rk = firstLengths[segment];
            int x = -1;

            while (true) {
                x += 1;
                // x points just past the length character, and each entry's characters are XORed
                // with the segment key combined with a 7-value pattern that repeats by position.
                char[] carray = f.substring(x, x + rk).toCharArray();
                int k = 0;
                do {
                    int j;
                    switch (k % 7) {
                        case 0:
                            j = 110;
                            break;
                        case 1:
                            j = 50;
                            break;
                        case 2:
                            j = 2;
                            break;
                        case 3:
                            j = 23;
                            break;
                        case 4:
                            j = 7;
                            break;
                        case 5:
                            j = 33;
                            break;
                        default:
                            j = 35;
                    }
                    carray[k] = (char) (carray[k] ^ (keys[segment] ^ j));
                    k++;
                } while (k < carray.length);
                // Entries from both segments go into r in order, so indexes in the second segment
                // continue on from the first.
                r[i++] = new String(carray).intern();

                // The loop ends once the offset reaches the end of the segment.
                if ((x += rk) >= len) {
                    break;
                }
                rk = f.charAt(x);
            }
        }
        // Assigned before fileFilter, which reads messages[44] when it is built.
        messages = r;
        product = ProductType.MYSURVEYPROJECT;
        fileFilter = new FileExtension(messages[44]);
    }


}
