package unnamed;

import java.io.File;
import java.util.List;

import geometry.RotationMatrix;
import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Interface for importers that recognize and load input files.
 */
public interface FileImporter {
	
	// Accessors
	
	/**
	 * Queries the enabled state of this importer.
	 * @return whether this importer is ready to run
	 */
	public abstract boolean isEnabled();
	
	
	// Bridges
	
	/**
	 * Queries compatibility of an item to the current file importer instance, without involving an actual file.
	 * @param source an in-memory item
	 * @return whether this importer can accept the given item; {@code false} by default
	 */
	public default boolean acceptsItem(ReportArchiver source) {
		return false;
	}

	/**
	 * Queries compatibility of a file by its name.
	 * @param source some file
	 * @return whether this importer accepts the file name
	 */
	public default boolean acceptsFile(File source) {
		return acceptsName(source.getName());
	}
	/**
	 * Queries compatibility of a file name.
	 * @param fileName a file name
	 * @return whether this importer accepts the name
	 */
	public default boolean acceptsName(String fileName) {
		return accepts(new FileExtension(fileName));
	}
	/**
	 * Queries compatibility of an item to this importer.
	 * @param snapshot an item to check
	 * @return whether this importer accepts the item
	 */
	public abstract boolean accepts(Item snapshot);
	
	/**
	 * Imports a file.
	 * @param snapshot the file to import
	 * @param state the current program state
	 * @param config the configuration to use
	 * @param axisMask the rotation to apply
	 * @return whether the import succeeded
	 */
	public abstract boolean importFile(File snapshot, Actor state, Config config, RotationMatrix axisMask);
	
	
	// Recursive operations
	
	/**
	 * Combines several file filters into one.
	 * @param children the filters to combine
	 * @param disabledItems items to exclude
	 * @return the combined filter
	 */
	public abstract FileFilter2 merge(List<FileFilter2> children, List<Item> disabledItems);

	/**
	 * Combines several JavaFX extension filters into one.
	 * @param lowerBoxes the filters to combine
	 * @param boxSides names associated with the filters
	 * @return the combined extension filter
	 */
	public abstract ExtensionFilter buildFilter(List<ExtensionFilter> lowerBoxes, List<String> boxSides);
	
}
