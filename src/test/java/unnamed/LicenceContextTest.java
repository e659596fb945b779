/*
 * Builds licence contexts with and without an application context. It checks that a key given on
 * the command line leaves everything unlicensed, and that loading a missing licence file fails and
 * records an error.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenceContextTest
{
	/** A key given on the command line: the licensing SDK validates nothing, the program stays unlicensed. */
	@Test
	void aKeyNeverMakesTheProgramLicensed(@TempDir Path folder)
	{
		AppContext app = new AppContext("app", "1.0", folder, folder);
		AppContext4 licence = new AppContext4(app, ProductType.MYSURVEYAPPLICATION, "ABCD-EFGH", true);
		assertFalse(licence.isValid());
		assertFalse(AppContext4.isLicensed());
		assertFalse(AppContext4.check("ABCD-EFGH"));
		assertFalse(licence.acquireLease());
		assertFalse(licence.needsSave());
		assertTrue(licence.hasStatusNote());
		// With no validated licence, the licensee comes back as an empty string, not as null.
		assertEquals("", licence.getLicensee());
	}

	@Test
	void aMissingLicenceFileIsReported(@TempDir Path folder)
	{
		AppContext4 licence = new AppContext4(null, ProductType.MYSURVEYPROJECT);
		assertFalse(licence.loadLicenseFile(new File(folder.toFile(), "none.lic")));
		assertNotNull(licence.getFileError());
		// Even after the failed load, the static first-run flag is still expected to be set.
		assertTrue(AppContext4.isFirstRun());
	}
}
