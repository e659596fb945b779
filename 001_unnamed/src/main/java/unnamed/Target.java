package unnamed;

/** A node of a bit-mask tree that the bit visitors walk. */
public interface Target {
}
