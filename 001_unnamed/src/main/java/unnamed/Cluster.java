package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of points found together by a {@link Clusterer}, under its number.
 */
public class Cluster implements NamedEntry {

    private final int id;

    /**
     * Filled by the clusterer after construction; callers get this list itself, not a copy.
     */
    private final List<Candidate> members = new ArrayList<>();

    public Cluster(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        // Id 2 gives "Cluster 2".
        return "Cluster " + id;
    }

    @Override
    public int getId() {
        return id;
    }

    public List<Candidate> getMembers() {
        return members;
    }
}
