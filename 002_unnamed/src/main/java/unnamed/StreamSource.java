package unnamed;

/**
 * A source of data read through a {@link BinaryReader}.
 */
interface StreamSource {
    /**
     * Whether each call gives a new reader is up to the implementation.
     */
    BinaryReader reader();
}
