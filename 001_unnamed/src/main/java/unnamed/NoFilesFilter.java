/*
 * Filename filter that rejects every name, whatever the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class NoFilesFilter implements FilenameFilter {
	
	@Override
	public boolean accept(File dir, String nm) {
		return false;
	}
}
