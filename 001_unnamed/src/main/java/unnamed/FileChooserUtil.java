/*
 * Shows a Swing open or save dialog that offers extension filters given in JavaFX form, converting
 * each one to a Swing filter. It keeps a map from each Swing filter back to its source so that the
 * filter the user ended on can be returned in JavaFX form. Cancelling gives an empty selection
 * with a null filter.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks the user for files with the program's file chooser, offering the extension filters
 * given in the JavaFX form ("*.ext").
 */
public class FileChooserUtil
{
	/** The files chosen (none when the user cancelled) and the filter that was chosen. */
	public static class Selection extends ChooserResult
	{
		private final ExtensionFilter selectedFilter;

		Selection(List<File> files, ExtensionFilter selectedFilter)
		{
			super(files);
			this.selectedFilter = selectedFilter;
		}

		public ExtensionFilter getSelectedFilter()
		{
			return selectedFilter;
		}
	}

	public static Selection show(ChooserContext type, File initialFile, String initialName,
			List<ExtensionFilter> filters, ExtensionFilter defaultFilter, Messages description)
	{
		JFileChooser chooser = new JFileChooser();
		if (initialFile != null)
		{
			if (initialFile.isDirectory())
			{
				chooser.setCurrentDirectory(initialFile);
			}
			else
			{
				chooser.setSelectedFile(initialFile);
			}
		}
		// A proposed name is put in the chooser's current folder and replaces any file selected
		// from initialFile just above.
		if (initialName != null && !initialName.isBlank())
		{
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), initialName));
		}
		if (description != null)
		{
			chooser.setDialogTitle(description.toString());
		}
		chooser.setMultiSelectionEnabled(type == ChooserContext.OPEN_MULTIPLE);

		// Insertion-ordered map from each offered Swing filter to its JavaFX source; a filter the
		// dialog ends on that is not in it, such as the chooser's accept-all filter, yields a null
		// selected filter.
		Map<FileFilter, ExtensionFilter> offered = new LinkedHashMap<>();
		if (filters != null)
		{
			for (ExtensionFilter filter : filters)
			{
				FileFilter swingFilter = toSwing(filter);
				if (swingFilter == null)
				{
					continue;
				}
				chooser.addChoosableFileFilter(swingFilter);
				offered.put(swingFilter, filter);
				// Compared by identity, so a default filter that is equal to a listed filter but
				// not the same object is not selected.
				if (filter == defaultFilter)
				{
					chooser.setFileFilter(swingFilter);
				}
			}
		}

		int answer = type == ChooserContext.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		if (answer != JFileChooser.APPROVE_OPTION)
		{
			return new Selection(List.of(), null);
		}
		List<File> files = chooser.isMultiSelectionEnabled() ? Arrays.asList(chooser.getSelectedFiles())
				: List.of(chooser.getSelectedFile());
		return new Selection(files, offered.get(chooser.getFileFilter()));
	}

	/** The file the user chose, null when cancelled. */
	public static File chooseFile(ChooserContext type, File initialFile, Messages description)
	{
		// The empty name fails the blank check, so no file name is proposed, and with no filters
		// the chooser offers only its own.
		Selection selection = show(type, initialFile, "", null, null, description);
		return selection.isApproved() ? selection.getFile() : null;
	}

	/** The Swing form of the filter; null for a filter that accepts every file. */
	static FileFilter toSwing(ExtensionFilter filter)
	{
		List<String> extensions = new ArrayList<>();
		for (String pattern : filter.getExtensions())
		{
			// For example, the patterns "*.e57" and "*.*" give "e57" and then "*", so the whole
			// filter maps to null and is not offered.
			String extension = pattern.startsWith("*.") ? pattern.substring(2) : pattern;
			if (extension.isEmpty() || extension.equals("*"))
			{
				return null;
			}
			extensions.add(extension);
		}
		return new FileNameExtensionFilter(filter.getDescription(), extensions.toArray(new String[0]));
	}
}
