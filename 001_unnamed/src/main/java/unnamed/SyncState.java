package unnamed;

/**
 * Whether a project entry's model matches what is stored.
 */
public enum SyncState {
    /**
     * Only two states: any difference from what is stored counts as OUTDATED.
     */
    UP_TO_DATE,
    OUTDATED
}
