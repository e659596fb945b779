package unnamed;

import java.util.List;

/** The findings of a line check, read by kind; the result window lists them group by group. */
public interface FindingSource {

	/** The findings of the given kind, in the order they were found. */
	List<Finding> getFindings(LineCheckState kind);
}
