package unnamed;

/**
 * The interface Text representable is used to express some object in textual form.
 */
interface TextRepresentable {
    abstract public String toString();
}
