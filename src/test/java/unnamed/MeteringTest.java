package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The scan window's licence metering (AppConfig2.getMeter/consume): a licence the SDK has not verified meters nothing. */
class MeteringTest {

    @Test
    void aLicenceThatIsNotVerifiedHasNoMeterAndRefusesEveryUse() {
        // A null first argument and a made-up key give a licence that never verifies.
        AppConfig2 licence = new AppConfig2(null, "not-a-key");
        assertFalse(licence.isValid());
        assertNull(licence.getMeter("E57"));
        // Refusing a use must not create a meter as a side effect.
        assertFalse(licence.consume("E57", 1));
        assertNull(licence.getMeter("E57"));
    }
}
