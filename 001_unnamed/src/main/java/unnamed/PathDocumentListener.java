package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks the scan import dialog's entries again whenever the image path changes.
 */
class PathDocumentListener implements DocumentListener
{
	final ScanImportDialog owner;

	PathDocumentListener(ScanImportDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		owner.validateInputs();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		owner.validateInputs();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		owner.validateInputs();
	}
}
