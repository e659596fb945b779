package unnamed;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JScrollPane;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/**
 * The dockable panel of the page editor that lists the files of its pages: the editor's table.
 * Its title is the last segment of its identifier.
 */
public class FileListPanel extends DefaultDockable {
	public FileListPanel(Path id, Icon icon, PageEditor editor) {
		super(icon);
		setTitleText(id.getLastSegment());
		getContentPane().setLayout(new BorderLayout());
	}

	public void setTable(TreeTable table) {
		// The old table is removed first, so a null table leaves the panel empty. revalidate lays
		// out the change.
		getContentPane().removeAll();
		if (table != null) {
			add(new JScrollPane(table), BorderLayout.CENTER);
		}
		getContentPane().revalidate();
	}
}
