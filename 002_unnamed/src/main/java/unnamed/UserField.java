package unnamed;

/**
 * A field of the licensee shown in the licence dialogs.
 */
public enum UserField {
    /**
     * values() returns these in declaration order: name, mail, company.
     */
    USER_NAME,
    USER_MAIL,
    USER_COMPANY
}
