package unnamed;

/**
 * The custom fields a project licence carries; a field is read by its name.
 */
public enum LicenseField {
    /**
     * Each constant's name is the name of the field it reads, so renaming a constant changes which
     * field is read.
     */
    PROJECTID,
    LICCODE,
    LICDNS,
    LICHWID,
    KEYSTRING
}
