package unnamed;

/**
 * How an {@link ArchiveFs} opens its archive file.
 */
public enum MountOption {
    /** Open the archive's file system when the archive is made. */
    AUTO_MOUNT,
    /** Make a new archive file where none exists. */
    CREATE,
    /** Refuse every write to the archive. */
    READONLY
}
