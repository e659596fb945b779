package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The job TargetFinder wraps each marked shape in (TargetFinder itself does not load: empty string table). */
class GroupJobTest {

    @Test
    void eachShapeTakesItsAttributesIsRecalculatedAndLogged() throws Exception {
        AbstractShape first = shape();
        AbstractShape second = shape();
        PropertyMap attributes = new PropertyMap();
        attributes.put("marked", true);
        Config log = new Config();
        PropertyMap options = new PropertyMap();
        options.put("precision", 3);

        // Attributes pair with shapes by position: the first shape gets the marked map, the second
        // an empty one.
        GroupJob job = new GroupJob(null, "job", List.of(first, second), List.of(attributes, new PropertyMap()),
                "project", options, log);
        job.run();

        // The job's result is the number of shapes handled.
        assertEquals(2, job.get());
        assertTrue(first.isInitialized() && second.isInitialized());
        assertEquals(true, first.getProperty("marked"));
        assertEquals(2, log.getEntries().size());
        // Each shape adds one log entry, and its first field is the project name.
        assertEquals("project", log.getEntries().get(0)[0]);
        assertEquals(3, job.getProperties().get("precision"));
        assertEquals("job", job.getTitle());
    }

    /** A shape of no particular kind (the job asks its shapes only what every shape has). */
    private static AbstractShape shape() {
        return new AbstractShape() {
            @Override
            public int getTypeId() {
                return 0;
            }
        };
    }
}
