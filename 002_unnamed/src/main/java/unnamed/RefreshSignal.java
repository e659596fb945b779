package unnamed;

/**
 * What caused an editor to refresh its view from the stored setting.
 */
public final class RefreshSignal {
    /**
     * Private, so the class is never instantiated.
     */
    private RefreshSignal() {
    }
}
