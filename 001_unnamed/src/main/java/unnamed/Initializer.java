package unnamed;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Second step of a map check run (see {@link FileSelectFrame}): checks each map folder that
 * {@link Preparer} collected and keeps the faults found, a map at a time.
 */
public class Initializer {

	/** The faults found in each map folder of the last run. */
	static Map<File, CheckResult[]> results = new LinkedHashMap<File, CheckResult[]>();

	private Initializer() {
	}

	public static void init() {
		// A fresh map each run, so folders of an earlier run drop out; entries keep the order of
		// Preparer.maps.
		results = new LinkedHashMap<File, CheckResult[]>();
		for (File map : Preparer.maps) {
			results.put(map, new MapChecker(map).validate());
		}
	}
}
