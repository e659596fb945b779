package unnamed;

/**
 * How a hosted licence is reached (see {@link HostingMode#configure}). No line of either part names a mode:
 * the launcher hands on the one it is given.
 */
public enum AccessMode {
}
