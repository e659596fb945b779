package unnamed;

/**
 * Clears the owner's flag when closed.
 */
public final class FlagGuard implements AutoCloseable {
    final Fetcher owner;
    /**
     * Constructs a new FlagGuard instance.
     * @param owner the owner
     */
    public FlagGuard(Fetcher owner) { this.owner = owner; }

    @Override public void close() {
        owner.flag.set(false);
    }
}
