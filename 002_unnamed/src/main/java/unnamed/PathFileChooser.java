/*
 * Extends the Swing file chooser so that each instance starts in a shared default directory, its
 * dialogs carry an application icon and it renders with the system look and feel. Each show call
 * disables ConfigConstants while the modal dialog is open and enables it again afterwards.
 * chooseFileWithOptions and runChooser form the main path: they preselect a name, install the
 * filters, show the dialog and turn the choice into a Path. If the chosen filter lists extensions
 * and none of them matches, the first one is added. showFileDialog is not supported.
 */
package unnamed;

import annotations.NonNull;
import chooser.ExtensionFilter;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class PathFileChooser extends JFileChooser implements FileDialogProvider {

	/**
	 * Static, so one directory is shared by every chooser; the no-arg constructor starts there.
	 */
	private static File defaultDirectory;
	private static final String[] strings;
	/**
	 * Set only by createDialog, so setDialogIcon must be called after a dialog has been created by
	 * a show call.
	 */
	private JDialog dialog;

	static {
		// Decodes the packed string table
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 16;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 124;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 31;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 105;
						break;
					default:
						mask = 56;
						break;
				}
				chars[j] = (char) (chars[j] ^ (105 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength) break;
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	public static void setDefaultDirectory(File dir) {
		PathFileChooser.defaultDirectory = dir;
	}

	public File getDefaultDirectory() {
		return defaultDirectory;
	}

	public PathFileChooser(File file) {
		// The base chooser resolves a null or non-directory argument to a usable directory, so the
		// no-arg constructor works before any default is set.
		setCurrentDirectory(file);

		addComponentListener(new VisibilityListener(this));
	}

	public PathFileChooser() { this(defaultDirectory); }

	public void restoreDefaultDirectory() {
		// Directories that were deleted since they were stored are ignored, and the current
		// directory stays as it is.
		if ((defaultDirectory != null) && (defaultDirectory.exists())) setCurrentDirectory(defaultDirectory);
	}

	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		// Toolkit.getImage loads lazily, so an unreachable resource gives no error here.
		dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));

		this.dialog = dialog;
		return dialog;
	}

	@Override
	public int showOpenDialog(Component parent) {
		// The base call blocks until the modal dialog closes, so ConfigConstants stays disabled
		// for exactly the time the dialog is up.
		ConfigConstants.setEnabled(false);
		int ret = super.showOpenDialog(parent);
		ConfigConstants.setEnabled(true);

		return ret;
	}

	@Override
	public void approveSelection() {
		super.approveSelection();

		File current = getSelectedFile();
		if ((current == null)) return;
	}

	@Override
	public void setFileSelectionMode(int mode) {
		super.setFileSelectionMode(mode);

		// Each call in directory mode adds a new DirectoryFilter to the choosable list.
		if (mode == DIRECTORIES_ONLY) addChoosableFileFilter(new DirectoryFilter());
	}

	@Override
	public int showDialog(Component parent, String approveButtonText) {
		ConfigConstants.setEnabled(false);
		int ret = super.showDialog(parent, approveButtonText);
		ConfigConstants.setEnabled(true);

		return ret;
	}

	@Override
	public int showSaveDialog(Component parent) {
		ConfigConstants.setEnabled(false);
		int ret = super.showSaveDialog(parent);
		ConfigConstants.setEnabled(true);

		return ret;
	}

	public void setDialogIcon(String label) {
		Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(label));
		dialog.setIconImage(image);
	}

	@Override
	public void updateUI() {
		LookAndFeel laf = UIManager.getLookAndFeel();
		try {
			// Switches to the system look and feel only long enough for super.updateUI to build
			// the chooser's UI delegate from it.
			UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable t) {
			// If the switch fails, laf is cleared so neither the background nor the restore step
			// runs.
			laf = null;
		}

		super.updateUI();

		if (laf != null) {
			// Read while the system look and feel is still active, so the color comes from that
			// look and feel's defaults.
			setBackground(UIManager.getColor(strings[0]));
			setOpaque(true);
			try {
				// Restores the previous look and feel so that components created later are not
				// affected.
				UIManager.setLookAndFeel(laf);
			} catch (UnsupportedLookAndFeelException e) {
				Log2.logger.debug(Log2.describe(e));
			}
		}
	}

	public File resolveSelectedFile(ExtensionFileMatcher filter, boolean overwrite) {
		return filter.resolve(getSelectedFile(), overwrite);
	}

	public static Path chooseFile(String title, Path directory, Component parent) {
		// Directory selection only, with no preselected name and no filters, so the accept-all
		// filter stays available.
		return chooseFileWithOptions(title, directory, null, parent, DIRECTORIES_ONLY, null, false);
	}

	public static Path chooseFileWithOptions(String title, Path directory,
											 String selection, Component parent,
											 int type,
											 List<ExtensionFilter> filters, boolean useExtensionFilter) {
		PathFileChooser chooser = new PathFileChooser();

		if (directory != null) chooser.setCurrentDirectory(directory.toFile());
		// A name is extended only when extension filtering is on and at least one filter exists,
		// using the first extension of the last filter, which runChooser leaves selected.
		if ((!CollectionUtil.isBlank(selection)) && (useExtensionFilter) && (!CollectionUtil.isEmpty(filters))) {
			ExtensionFilter filter = filters.get(filters.size() - 1);
			selection = selection + "" + filter.getExtensions()[0];
		}
		if (!CollectionUtil.isBlank(selection)) chooser.setSelectedFile(new File(selection));

		chooser.setDialogTitle(title);

		return chooser.runChooser(title, parent, type, filters, useExtensionFilter);
	}

	public Path runChooser(String title, Component parent,
						   int type,
						   List<ExtensionFilter> filters, boolean useExtensionFilter) {
		String extension = FileUtil.getDefaultExtension();
		setMultiSelectionEnabled(false);
		setFileSelectionMode(type);
		// The accept-all filter is offered only when no filter list is given.
		setAcceptAllFileFilterUsed(filters == null);

		if (filters != null) {
			Iterator<ExtensionFilter> it = filters.iterator();
			// Without a default extension the first filter is taken without checking for one
			if (extension == null) setFileFilter(it.next());
			// Every setFileFilter call changes the selection, so the last filter in the list ends
			// up selected.
			while (it.hasNext()) {
				setFileFilter(it.next());
			}
		}

		// Returns null when the user cancels or the dialog fails.
		if (showDialog(parent, title) != APPROVE_OPTION) return null;

		File selected = getSelectedFile();
		ExtensionFilter filter;
		// With no extension filter selected, or no default extension, a match-anything filter is
		// used and extension appending is turned off.
		if (!(getFileFilter() instanceof ExtensionFilter) || (extension == null)) {
			filter = new ExtensionFilter(strings[1], ExtensionFileMatcher.ANY);
			useExtensionFilter = false;
		} else {
			filter = (ExtensionFilter) getFileFilter();
		}

		Path path = selected.toPath();
		// A name that already ends in one of the filter's extensions is kept; otherwise
		// FileUtil.withExtension adds the first one. Only the unchanged branch converts the path
		// to absolute here.
		if ((useExtensionFilter) && (!FileUtil.hasExtension(path, filter.getExtensions()))) {
			path = FileUtil.withExtension(path, filter.getExtensions()[0], true);
		} else {
			path = path.toAbsolutePath();
		}

		return path;
	}

	@Override
	@NonNull
	public FileChoice showFileDialog(FileDialogMode mode, File directory, String defaultName,
									 List<FileChooser.ExtensionFilter> filters, Messages messages) {
		// Always throws, whatever the arguments.
		throw new UnsupportedException();
	}
}
