package unnamed;

/**
 * The licensing SDK a licence is read by: the key-file SDK or the online activation service.
 */
public enum LicenceProvider {
    /**
     * The key-file SDK. The constant after it is the online activation service.
     */
    LICENSE4J,
    CRYPTLEX
}
