package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the second part's launcher and licence activation dialog rest on (Launcher and LicenseActivationDialog
 * have empty string tables: built, not loaded): a hosted licence only counts when the licensing SDK says so, and
 * the licence context in force is the one the program was given last.
 */
class LicenceLaunchRulesTest {

    @Test
    void aHostedLicenceIsNotValidFromAnyKeyFileNorWithoutOne(@TempDir Path dir) throws Exception {
        Path keyFile = dir.resolve("hosted.lic");
        Files.writeString(keyFile, "no licence key");
        HostingMode hosted = HostingMode.HOSTED;
        // HOSTED is a static value, so configure changes it for the rest of the run.
        hosted.configure(keyFile, null, false);
        // Validity is settled only by load. Configuring alone leaves it invalid.
        assertFalse(hosted.isValid(), "nothing read yet");
        hosted.load();
        assertFalse(hosted.isValid());
        // A key file that does not exist also leaves it invalid, without throwing.
        hosted.configure(dir.resolve("missing.lic"), null, false);
        hosted.load();
        assertFalse(hosted.isValid());
    }

    @Test
    void theLicenceContextInForceIsTheOneGivenLast(@TempDir Path dir) {
        AppContext program = new AppContext("launch", "2.1", dir, dir);
        assertNull(program.getLicenseManager());
        AppContext4 first = new AppContext4(program, ProductType.MYSURVEYAPPLICATION);
        AppContext4 second = new AppContext4(program, ProductType.MYSURVEYAPPLICATION);
        // Each added context replaces the previous one as the manager.
        program.addLicenseContext(first);
        program.addLicenseContext(second);
        assertSame(second, program.getLicenseManager());
        assertNull(second.getLicenseInfo(), "no licence was read");
        // A null format gives the bare version. A given format wraps it, so 2.1 becomes v2.1.
        assertEquals("2.1", program.getVersion((VersionFormat) null));
        assertEquals("v2.1", program.getVersion(v -> "v" + v));
    }
}
