package app.calib;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opencv.core.Mat;

/** An empty frame is neither matched nor kept (frames with features need the cache's string table). */
class FeatureTrackerTest {

    @BeforeAll
    static void loadOpenCv() {
        nu.pattern.OpenCV.loadLocally();
    }

    @Test
    void emptyFrameGivesNoMatchesAndIsNotKept() {
        FeatureTracker tracker = new FeatureTracker();
        // An empty frame yields an empty match list and adds nothing to the tracker's kept frames.
        assertTrue(tracker.match(new Mat(), 0, 1.0).isEmpty());
        assertTrue(tracker.frames.isEmpty());
    }
}
