package unnamed;

import java.nio.file.Path;

/**
 * The licence of a hosted installation: its key is read from a licence file with the licensing SDK, as the
 * program's own licence is ({@link AppContext4}); it is valid only when the SDK says so.
 */
public enum HostingMode {
    /**
     * A single constant, so every caller of HOSTED shares its state.
     */
    HOSTED;

    private Path licenceFile;
    private boolean showErrors;
    private AppContext4 licence;

    /**
     * Where the licence is read from (null: the program's licence file) and whether errors are logged; the access
     * mode says how it is reached (no line names one: the file is read directly).
     */
    public void configure(Path licenceFile, AccessMode mode, boolean showErrors) {
        this.licenceFile = licenceFile;
        this.showErrors = showErrors;
        // Drops the licence read last, so isValid is false until load runs again.
        this.licence = null;
    }

    /** Reads the licence: the key of the licence file (null: the one {@link AppContext4#save} keeps in the program's folder). */
    public void load() {
        AppContext context = AppContext.getInstance();
        ProductType product = ProductType.MYSURVEYAPPLICATION;
        licence = new AppContext4(context, product);
        Path file = licenceFile;
        if (file == null && context != null) {
            // With no file given, the name is the product prefix plus ".lic" in the working
            // directory.
            file = context.getWorkingDir().resolve(product.getPrefix() + ".lic");
        }
        // A null file counts as a failed read; the error is logged only when showErrors is set.
        if ((file == null || !licence.loadLicenseFile(file.toFile())) && showErrors) {
            Log2.logger.error(file + ": " + licence.getErrorMessage() + " " + licence.getFileError());
        }
    }

    /** Whether the licence read last is valid. */
    public boolean isValid() {
        return licence != null && licence.isValid();
    }
}
