package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The presenter of a table of the document's shapes: it holds the shapes its filter lets through,
 * taking each one in or out again when it is told the shape has changed. Its shapes are the ones
 * the settings pair by their group key.
 */
public class Controller2 {

	private final Predicate<AbstractShape> filter;
	private final List<AbstractShape> nodes = new ArrayList<>();

	public Controller2(Predicate<AbstractShape> filter) {
		this(null, filter);
	}

	/** A presenter working for the owner (the window of its table, as the 002 MainWindow3 makes it). */
	public Controller2(Object owner, Predicate<AbstractShape> filter) {
		this.owner = owner;
		this.filter = filter;
	}

	/** @return the shapes shown, in the order they came in */
	public List<AbstractShape> getNodes() {
		// This is the list itself, so callers see later refreshes in it.
		return nodes;
	}

	/** The shape has been added, moved or removed: it is shown while the filter lets it through. */
	public void refresh(AbstractShape item) {
		// A null item counts as filtered out, so refreshing with null only tries to remove it.
		boolean shown = item != null && filter.test(item);
		// The contains check keeps each shape in the list once, at the place where it first came
		// in.
		if (shown && !nodes.contains(item)) {
			nodes.add(item);
		} else if (!shown) {
			nodes.remove(item);
		}
		// The settings' index is dropped after every refresh, whether or not the list changed.
		Settings2.invalidateIndex();
	}

	// The window the presenter works for, and what exports its shapes

	private final Object owner;
	private final Exporter exporter = new Exporter();

	/** The window the presenter works for; null when it was made without one. */
	public Object getOwner() {
		return owner;
	}

	public Exporter getExporter() {
		return exporter;
	}
}
