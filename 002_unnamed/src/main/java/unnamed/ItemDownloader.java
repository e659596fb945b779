package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.resource.ParseResult;

/**
 * Fetches a shape's picture into the session's export folder: {@link #prepare()} lists the files of the
 * picture's layers, {@link #run()} copies them there (the shape menu hands it to the session to run).
 */
public class ItemDownloader implements Runnable {

	private final AbstractShape item;
	private final List<Path> sources = new ArrayList<>();

	public ItemDownloader(AbstractShape item) {
		this.item = item;
	}

	/** Lists the files of the shape's picture layers, in their order; none when the shape has no picture. */
	public void prepare() {
		// Cleared first, so calling prepare again does not list the files twice.
		sources.clear();
		ParseResult layer;
		// Walks layers from index 0 up to the first null layer; layers after that are not reached.
		for (int index = 0; (layer = item.getImageLayer(index)) != null; index++) {
			if (layer.getPath() != null) {
				sources.add(layer.getPath());
			}
		}
	}

	/** Copies the listed files into the export folder (replacing earlier copies); a failed copy is logged. */
	@Override
	public void run() {
		// Run before prepare, or for a shape with no layer files, only logs.
		if (sources.isEmpty()) {
			Log2.logger.info("No picture to fetch for " + item.getName());
			return;
		}
		Path folder = Session2.getInstance().outputDirectory();
		for (Path source : sources) {
			try {
				// Inside the try, so a failing folder or copy is logged for that file and the
				// remaining files are still tried.
				Files.createDirectories(folder);
				// Files with the same name overwrite each other, so the last one listed wins.
				Files.copy(source, folder.resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Log2.logger.error(Log2.describe(e));
			}
		}
	}
}
