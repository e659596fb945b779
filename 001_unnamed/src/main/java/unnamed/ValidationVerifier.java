package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * Checks the scan import dialog's entries again when the user leaves one of its fields; the
 * user may always move on (the start button shows whether the entries are complete).
 */
class ValidationVerifier extends InputVerifier
{
	final ScanImportDialog owner;

	ValidationVerifier(ScanImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean verify(JComponent input)
	{
		owner.validateInputs();
		// Always true, so focus is never held in a field whose entries are incomplete.
		return true;
	}
}
