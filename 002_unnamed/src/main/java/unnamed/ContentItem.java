package unnamed;

import java.util.Calendar;
import java.util.List;

/**
 * An item of the planning content (a task bar, a stay): its label, the layers (places) it is
 * on, when it arrives and departs, and whether it takes part in a trip.
 */
public interface ContentItem {

	String getLabel();

	List<?> getLayers();

	void setActive(boolean active);

	Calendar getArrival();

	Calendar getDeparture();

	/** The view of this item for an export; with processCallbacks it is closed to further changes. */
	PageView build(boolean processCallbacks);
}
