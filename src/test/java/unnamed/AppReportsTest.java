/*
 * Checks small report and status types: a report keeping named lines in insertion order, quality
 * levels compared by rank, a licence type read from a header line, and a process result whose
 * status can be replaced while its images are kept.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AppReportsTest {

    @Test
    void aReportKeepsItsLinesInOrderUntilCleared() {
        Config report = new Config();
        report.add("Read", "a.las");
        report.record("Points", "12", false);
        // Each entry is written as name, colon, space, value and newline, in the order added,
        // whether through add or record.
        assertEquals("Read: a.las\nPoints: 12\n", report.getText());
        assertEquals(2, report.getEntries().size());
        report.clear();
        assertEquals("", report.getText());
    }

    @Test
    void qualityLevelsCompareByRankNotByPickListPosition() {
        // Position 1 is MEDIUM; the checks below go by rank instead: MEDIUM above LOW, above
        // VERY_LOW, above NONE.
        assertSame(QualityLevel.MEDIUM, QualityLevel.fromOrdinal(1));
        assertTrue(QualityLevel.MEDIUM.exceeds(QualityLevel.LOW));
        assertTrue(QualityLevel.LOW.exceeds(QualityLevel.VERY_LOW));
        assertTrue(QualityLevel.VERY_LOW.exceeds(QualityLevel.NONE));
        assertTrue(QualityLevel.NONE.isAtMost(QualityLevel.NONE));
        assertFalse(QualityLevel.HIGH.isAtMost(QualityLevel.MEDIUM));
    }

    @Test
    void aLicenceHeaderNamesTheLongestTypeItHolds() {
        // The header holds both STANDARD and EDFSTANDARD, and the longer name wins; a header
        // naming no known type gives UNDEFINED.
        assertSame(LicenseType2.EDFSTANDARD, LicenseType2.fromHeader("#TYPE EDFSTANDARD v2"));
        assertSame(LicenseType2.STANDARD, LicenseType2.fromHeader("#TYPE STANDARD"));
        assertSame(LicenseType2.UNDEFINED, LicenseType2.fromHeader("#TYPE none"));
        assertTrue(LicenseType2.isAdvanced(LicenseType2.EDFAVANCEE));
        // isAdvanced answers false for null rather than throwing.
        assertFalse(LicenseType2.isAdvanced(null));
    }

    @Test
    void aFailedStepKeepsItsImagesButIsNeitherPreparedNorSuccessful() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ProcessResult made = new ProcessResult(image, null, new java.awt.Dimension(2, 2), StatusCode.SUCCESS);
        // The new result keeps the same image object but takes the new status. With CREATE_BUFFERS
        // it is neither successful nor prepared, while the original stays prepared.
        ProcessResult failed = made.withStatus(StatusCode.CREATE_BUFFERS);
        assertTrue(made.isPrepared());
        assertSame(image, failed.getImage());
        assertFalse(failed.isSuccess());
        assertFalse(failed.isPrepared());
        // SKIP is a shared result carrying the SKIPPED status.
        assertSame(StatusCode.SKIPPED, ProcessResult.SKIP.getStatus());
    }
}
