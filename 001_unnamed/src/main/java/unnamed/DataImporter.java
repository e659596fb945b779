package unnamed;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Imports a data file into an asset for the shape window (MainFrame6): its entries are filed by the data
 * browser's importer ({@link LocatorUtil}); the file and the number of entries filed go to the log.
 */
public class DataImporter {

	private final Config log;

	public DataImporter(Application2 application, Config log) {
		this.log = log;
	}

	/** Imports the file's entries into the asset (progress told from 0 to 1; none for null); true when any was filed. */
	public boolean importFile(String path, AssetDescriptor asset, Consumer<Float> progress) {
		// A new importer is made for each call, so its count covers this file only.
		LocatorUtil importer = new LocatorUtil(null, AppContext3.getInstance());
		// A no-op consumer is passed when no progress is given, so the importer always gets one.
		importer.importFiles(List.of(new File(path)), asset, false, progress != null ? progress : done -> {
		});
		// Without a log the count is not recorded; the result is the same.
		if (log != null) {
			log.log(path, String.valueOf(importer.getCount()));
		}
		return importer.getCount() > 0;
	}
}
