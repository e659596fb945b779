package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The job TargetFinder wraps each marked shape in (TargetFinder itself does not load: empty string table). */
class Part17GroupJobTest {

    @Test
    void eachShapeTakesItsAttributesIsRecalculatedAndLogged() throws Exception {
        BaseShape first = new BaseShape();
        BaseShape second = new BaseShape();
        PropertyMap attributes = new PropertyMap();
        attributes.put("marked", true);
        Config log = new Config();
        PropertyMap options = new PropertyMap();
        options.put("precision", 3);

        GroupJob job = new GroupJob(null, "job", List.of(first, second), List.of(attributes, new PropertyMap()),
                "project", options, log);
        job.run();

        assertEquals(2, job.get());
        assertTrue(first.isBuilt() && second.isBuilt());
        assertEquals(true, first.getProperty("marked"));
        assertEquals(2, log.getEntries().size());
        assertEquals("project", log.getEntries().get(0)[0]);
        assertEquals(3, job.getProperties().get("precision"));
        assertEquals("job", job.getTitle());
    }
}
