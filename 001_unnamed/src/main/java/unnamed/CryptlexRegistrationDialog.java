package unnamed;

import javax.swing.JDialog;

/**
 * The support request dialog for a licence activated online: the request goes to the online
 * licensing service's support page (the session's {@code supportUrl}).
 */
public class CryptlexRegistrationDialog extends SupportDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Adds nothing to SupportDialog; the arguments pass through as given.
     */
    public CryptlexRegistrationDialog(JDialog owner, boolean activate, String productId, String hardwareId, AppConfig2 config) {
        super(owner, activate, productId, hardwareId, config);
    }
}
