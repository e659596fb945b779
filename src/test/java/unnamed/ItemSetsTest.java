/*
 * Exercises three small helpers through their public calls: an item set that admits a data source
 * only when its output box holds something, a named set keyed by entry name and built from an item
 * source, and a releaser that clears a flag when closed. Data sources are JDK dynamic proxies, so
 * no real source class is needed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ItemSetsTest {

    /**
     * Builds a DataSource whose getOutput returns the given box. hashCode and equals use proxy
     * identity so the proxy can be stored and removed from collections, and every other method
     * returns null.
     */
    private static DataSource sourceWithOutput(BoundingBox output) {
        return (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(),
                new Class<?>[] {DataSource.class},
                (proxy, m, a) -> switch (m.getName()) {
                    case "getOutput" -> output;
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == a[0];
                    default -> null;
                });
    }

    @Test
    void setCountsOnlySourcesWhoseOutputHoldsSomething() {
        SimpleItemSet set = new SimpleItemSet(() -> null);
        BoundingBox filled = new BoundingBox();
        filled.include(1, 2, 3);
        DataSource good = sourceWithOutput(filled);
        set.addItem(good);
        set.addItem(sourceWithOutput(new BoundingBox()));
        // The empty-box source and the null are both expected to be skipped, so forEachItem
        // reports only good.
        set.addItem(null);
        List<DataSource> seen = new ArrayList<>();
        set.forEachItem(seen::add);
        assertEquals(List.of(good), seen);
        set.removeItem(good);
        assertFalse(set.hasItems());
        assertThrows(NullPointerException.class, () -> new SimpleItemSet(null));
    }

    @Test
    void namedSetKeysEntriesByNameAndSourceMakesTheSet() {
        ItemSource[] source = new ItemSource[1];
        // The lambda reads source[0] when it is called, not when it is built, so the one-element
        // array lets the source return a set made from itself.
        source[0] = () -> new NamedItemSet(source[0]);
        NamedItemSet set = NamedItemSet.fromSource(source[0]);
        NamedEntry a = new NamedEntry() {
            public String getName() { return "a"; }
            public int getId() { return 1; }
        };
        set.addNamedItem(a);
        set.addNamedItem(null);
        assertEquals(1, set.getNamedItems().size());
        assertSame(a, set.getNamedItems().get("a"));
    }

    @Test
    void releaserClearsTheFlagWhenTheWorkCloses() {
        FlagHolder busy = new FlagHolder(true);
        try (FlagReleaser r = new FlagReleaser(busy)) {
            assertTrue(busy.get());
        }
        assertFalse(busy.get());
    }
}
