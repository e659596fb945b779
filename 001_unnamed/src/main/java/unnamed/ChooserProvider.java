package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * A way of asking the user for files. A provider that cannot show the kind of chooser asked
 * for answers {@link #unsupportedChooser}.
 */
public interface ChooserProvider
{
	ChooserResult unsupportedChooser(ChooserContext chooser, File selectedFile, String filterString,
			List<ExtensionFilter> filters, Messages messages);

	/** Puts the filters in the order of their descriptions, ignoring case. */
	static void sortFilters(List<ExtensionFilter> filters)
	{
		// A null list is left alone; the sort is stable, so filters with the same description keep
		// their order.
		if (filters != null)
		{
			filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
		}
	}
}
