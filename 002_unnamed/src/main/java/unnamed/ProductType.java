package unnamed;

/**
 * The product a licence is issued for.
 */
public enum ProductType {
    MYSURVEYAPPLICATION,
    MYSURVEYPROJECT,
    MYSURVEYADMIN;

    /** Start of the name of this product's licence files. */
    public String getPrefix() {
        // This is the lower-cased constant name, so renaming a constant changes which files match.
        return name().toLowerCase();
    }
}
