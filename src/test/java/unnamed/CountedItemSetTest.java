/*
 * Checks which data sources CountedItemSet counts, using proxy sources whose only real answer is a
 * chosen output box.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** CountedItemSet: which data sources it takes and counts. */
class CountedItemSetTest {

    /** A data source whose output is the given box (every other question is not asked here). */
    private static DataSource sourceFilling(BoundingBox box) {
        // hashCode and equals go by identity so the set can find a proxy again for removal; every
        // other method returns null, so only methods with object results may be called.
        return (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(), new Class<?>[] { DataSource.class },
                (proxy, method, args) -> switch (method.getName()) {
                    case "getOutput" -> box;
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> null;
                });
    }

    @Test
    void onlyASourceThatFillsABoxIsCountedAndItCanBeTakenOutAgain() {
        ItemSource owner = (ItemSource) Proxy.newProxyInstance(ItemSource.class.getClassLoader(), new Class<?>[] { ItemSource.class },
                (proxy, method, args) -> null);
        CountedItemSet set = new CountedItemSet(owner);
        BoundingBox filled = new BoundingBox();
        filled.include(1, 2, 3);
        DataSource full = sourceFilling(filled);
        set.addItem(sourceFilling(null));
        set.addItem(sourceFilling(new BoundingBox()));
        set.addItem(null);
        // A source with no output, one with an empty box and null itself are all left out.
        assertFalse(set.hasItems());
        set.addItem(full);
        assertEquals(1, set.getItemCount());
        List<DataSource> seen = new ArrayList<>();
        set.forEachItem(seen::add);
        assertEquals(List.of(full), seen);
        set.removeItem(full);
        assertFalse(set.hasItems());
    }
}
