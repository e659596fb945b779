package unnamed;

import java.util.EventListener;

/** Hears the model broadcaster: the items were (re)loaded, copied, changed, added or removed. */
public interface ModelListener2 extends EventListener {

	/**
	 * Each kind of change has its own method, so a listener implements all five even if it acts on
	 * one.
	 */
	void notifyLoaded(ModelEvent event);

	void notifyCopied(ModelEvent event);

	void notifyChanged(ModelEvent event);

	void notifyItemAdded(ModelEvent event);

	void notifyItemRemoved(ModelEvent event);
}
