package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The scans of the project the scan import dialog offers, by path; choosing one has the
 * dialog check its entries again.
 */
class ScanListModel extends DefaultComboBoxModel<Path>
{
	final ScanImportDialog owner;

	ScanListModel(ScanImportDialog owner, List<Path> scanPaths)
	{
		super(scanPaths.toArray(new Path[0]));
		this.owner = owner;
	}

	@Override
	public void setSelectedItem(Object item)
	{
		// The item is stored first so that validateInputs reads the new choice. Every call
		// rechecks the dialog, even when the same item is chosen again.
		super.setSelectedItem(item);
		owner.validateInputs();
	}
}
