package unnamed;

import java.util.List;

/**
 * What a shape's ends are turned within ({@link ShapeBuilder#rotateEnds}): the target whose search options it
 * takes and the constraints the ends must keep.
 */
public interface ShapeHost {

    /** The target the shape is built for; its bits are the search options. */
    Target getTarget();

    /** The constraints the shape's ends must keep. */
    List<Element3> getConstraints();

    /** A target of a shape search. */
    interface Target {

        /** The options a search for this target runs with. */
        Bits getBits();
    }
}
