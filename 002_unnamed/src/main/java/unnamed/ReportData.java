package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the import of shared files that the entry table writes at the head of its report and reads
 * back: the import folder, the switches, and the case filters (names of the folders whose files are listed).
 */
public class ReportData {
	/** Whether the import keeps strictly to the import folder. */
	public boolean strict;
	/** Whether the import is switched on. */
	public boolean enabled;
	/** The folder the files are imported from. */
	public Path path;
	/** The case filters: one pattern of the case column a line. */
	public List<String> caseFilters = new ArrayList<String>();
	/** Whether the import folder was read (the counts then pick new and outdated files). */
	public boolean active;
	/** Whether files already imported are left as they are. */
	public boolean skipExisting;
}
