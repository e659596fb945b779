package unnamed;

import java.util.Map;
import java.util.TreeMap;

/**
 * The summary of the index loaded in a {@link MainWindow3}, written to its log under the headings the
 * window puts there: for each node holding points, its name and its number of points, each value
 * followed by the separator. The counts are kept by name in the map handed in.
 */
class MapReportTask implements Runnable {

	final MainWindow3 window;
	private final Map<String, Integer> byName;
	private final String separator;

	MapReportTask(MainWindow3 window, Map<String, Integer> byName, String separator) {
		this.window = window;
		this.byName = byName;
		this.separator = separator;
	}

	@Override
	public void run() {
		// With no index loaded, nothing is counted or written.
		if (window.scanResult == null) {
			return;
		}
		window.scanResult.getRoot().forEachNode(node -> {
			// Counts are added up per name, so nodes sharing a name give one total; the map is not
			// cleared, so a second run adds onto earlier totals.
			byName.merge(node.getName(), (int) node.getPointCount(), Integer::sum);
			return true;
		});
		// A TreeMap copy writes the names in sorted order.
		for (Map.Entry<String, Integer> entry : new TreeMap<>(byName).entrySet()) {
			window.logArea.append(entry.getKey() + separator + entry.getValue() + separator);
		}
	}
}
