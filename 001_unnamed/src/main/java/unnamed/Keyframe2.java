package unnamed;

/** An entry placed on a time line or a path: a marker, an event or a camera key frame. */
public interface Keyframe2 {
}
