/*
 * Exercises the licence parsing and session licence rules. A parsed key is never validated or
 * activated, and an unverified licence yields no type and no fields. Settings read from the
 * session file replace the defaults only once they are loaded, and the session's licence config
 * rejects both typed and loaded keys.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import org.junit.jupiter.api.Test;

class LicenceRulesTest {

    @Test
    void anyKeyStaysUnverifiedAndUnactivated() {
        // Whatever key text is given, the parsed licence reports neither a valid status nor a
        // completed activation. Because of that, no field such as the project id can be read from
        // it and the detected mode stays undefined.
        License license = new LicenseParser("EDFAVANCEE\nKEY-0000", ProductType.MYSURVEYPROJECT).parse();
        assertNotEquals(ValidationStatus.LICENSE_VALID, license.getValidationStatus());
        assertNotEquals(ActivationStatus.ACTIVATION_COMPLETED, license.getActivationStatus());
        assertFalse(license.isActivationCompleted());
        assertNull(LicenseParser.getField(license, LicenseField.PROJECTID.name()));
        assertEquals(EdfMode.UNDEFINED, LicenseParser.detectState(license));
    }

    @Test
    void unverifiedLicenceHasNoTypeAndPolicyAndSettingsCanOnlyRefuse(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        License license = new LicenseParser("EDFAVANCEE KEY", ProductType.MYSURVEYPROJECT).parse();
        assertNull(LicenseParser.getLicenseType(license));
        assertNull(LicenseParser.getLicenseType(null));
        // A policy path that does not exist can only deny access.
        assertFalse(AppConfig2.checkAccess(dir.resolve("policy")));
        java.nio.file.Files.writeString(dir.resolve(Session2.SETTINGS_FILE), "licenseEnabled=false\nlicenseDialog=true\n");
        Session2 session = new Session2(dir, dir);
        // Before loadSettings runs, the settings still hold their default, so licensing reads as
        // enabled even though the file just written says false. The order of these two checks
        // rests on that.
        org.junit.jupiter.api.Assertions.assertTrue(session.getSettings().isLicenseEnabled());
        session.loadSettings();
        assertFalse(session.getSettings().isLicenseEnabled());
        org.junit.jupiter.api.Assertions.assertTrue(session.isLicenseDialogRequested());
    }

    @Test
    void sessionLicenceRefusesEnteredAndLoadedKeys(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        Session2 session = new Session2(dir, dir);
        AppConfig2 licence = session.getLicenseConfig();
        // Two calls return equal configs, so callers may fetch it again instead of keeping a
        // reference.
        assertEquals(licence, session.getLicenseConfig());
        assertFalse(licence.hasLicense());
        assertEquals("", licence.getUserField(UserField.USER_MAIL));
        // The key has spaces around it and is rejected all the same. The error message is then the
        // invalid validation status turned into text.
        assertFalse(licence.applyLicenseKey(" KEY-1 "));
        assertFalse(licence.isActivated());
        assertEquals(String.valueOf(ValidationStatus.LICENSE_INVALID), licence.getErrorMessage());
        assertFalse(licence.isKeyEntryDisabled());
        assertFalse(licence.loadLicenseFile(dir.resolve("missing.lic").toFile()));
        org.junit.jupiter.api.Assertions.assertTrue(licence.getLastError().contains("missing.lic"));
        // The licence file for this session lies directly inside the session's licence folder.
        assertEquals(session.getLicenseFolder(), licence.getLicenseFile(true).toPath().getParent());
    }

    @Test
    void noKeyTextGivesNoLicence() {
        // Blank key text parses to no licence at all, not to an unverified one, and a null licence
        // yields no field.
        assertNull(new LicenseParser("  ", ProductType.MYSURVEYAPPLICATION).parse());
        assertNull(LicenseParser.getField(null, LicenseField.KEYSTRING.name()));
    }

    @Test
    void activationButtonCommandsOutsideTheModesDoNothing() {
        assertEquals(ButtonMode.DEACTIVATE_LICENSE, ButtonMode.fromName("DEACTIVATE_LICENSE"));
        // Lookup goes by exact constant name, so a lower-case or unknown name falls back to NONE,
        // and so does null.
        assertEquals(ButtonMode.NONE, ButtonMode.fromName("activate"));
        assertEquals(ButtonMode.NONE, ButtonMode.fromName(null));
    }
}
