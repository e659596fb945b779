/*
 * Filters file names by extension: the lowercased text after the last dot must be in the set, and
 * a null set accepts every name.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class ExtensionFilter implements FilenameFilter {
	private Set<String> extensions;
	
	public ExtensionFilter(String ... extensions) {
		Settings5[] settings = FileUtil.getSettings();
		
		if(extensions != null) {
			this.extensions = new HashSet<>(Arrays.asList(extensions));
			
			if(settings != null)
				return;
		}
		
		this.extensions = null;
	}
	
	@Override
	public boolean accept(File dir, String nm) {
		if(extensions == null)
			return true;
		
		if(nm != null && nm.length() > 0) {
			int idx = nm.lastIndexOf('.');
			
			// A leading or trailing dot gives no extension, so ".profile" fails, while "Photo.JPG"
			// yields "jpg"; stored extensions must be lowercase to match.
			if(idx > 0 && idx < nm.length() - 1) {
				String rest = nm.substring(idx + 1).toLowerCase();
				return extensions.contains(rest);
			}
		}
		
		return false;
	}
}
