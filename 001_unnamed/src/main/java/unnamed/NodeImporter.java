package unnamed;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Takes the nodes a model loader reads into a project in its own way, instead of the loader adding
 * each to the document of its element (see {@link Document3#getImporter()}, ResourceLoader.loadEntry).
 */
public interface NodeImporter {

	/**
	 * Takes the node read.
	 *
	 * @param asset     where the node's document stands in the asset tree
	 * @param index     the node's id in the model file
	 * @param archive   the archive the model's files come from; may be null
	 * @param zipIndex  the archive's entries by group; may be null
	 */
	void importNode(Node4 node, AssetDescriptor asset, LoadFlags flags, boolean recursive, int index, File archive,
			Map<String, List<ZipEntryRef>> zipIndex);
}
