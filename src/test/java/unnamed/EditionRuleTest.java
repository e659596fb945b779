package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests that giving a session a licence key alone does not turn on the pro edition.
 */
class EditionRuleTest {

    @Test
    void theProEditionNeedsAValidLicence(@TempDir Path dir) {
        Session2 session = new Session2(dir, dir);
        assertFalse(Environment.isPro());
        // A licence that has only been set, with no validation shown, leaves isPro false.
        session.setLicence(new AppConfig2(session, "KEY-123"));
        assertFalse(Environment.isPro());
    }
}
