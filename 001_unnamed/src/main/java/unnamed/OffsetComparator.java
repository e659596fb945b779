/*
 * Orders Dependency objects by ascending offset, returning 1, 0 or -1; compare never reads the
 * stored Job2 owner.
 */
package unnamed;

import java.util.Comparator;

class OffsetComparator implements Comparator<Dependency> {
    final Job2 owner;

    OffsetComparator(Job2 job) {
        this.owner = job;
    }

    @Override
    public int compare(Dependency left, Dependency right) {
        return left.offset > right.offset ?
                1 :
                left.offset == right.offset ?
                        0 :
                        -1;
    }
}
