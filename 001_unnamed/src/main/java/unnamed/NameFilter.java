/*
 * Accepts a file name when its base name from FileUtil, trimmed, equals the stored name exactly,
 * with case counted; the directory is not looked at.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class NameFilter implements FilenameFilter {

    final EntityLoader owner;

    private final String name;

    NameFilter(EntityLoader owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public boolean accept(File dir, String descriptor) {
        return FileUtil.getBaseName(descriptor).trim().equals(name);
    }
}
