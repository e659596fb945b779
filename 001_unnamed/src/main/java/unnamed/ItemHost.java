package unnamed;

import java.util.List;

/**
 * What a shape's context menu ({@link ItemMenuBuilder}) is built for: the object its menu script is
 * evaluated on, the handler that runs the shape detection on shapes, and the view that shows a shape
 * again once one of its jobs reports.
 */
public interface ItemHost {

	/** The object the menu's script expression is read from. */
	Object getContext();

	/** Runs the shape detection on the shapes the menu offers it for. */
	ShapeHandler getShapeHandler();

	/** Shows the shape again (a job on it started, was queued or cleared). */
	void refresh(AbstractShape item);

	/** Runs the detection on one shape or on a list of them. */
	interface ShapeHandler {
		void process(AbstractShape shape);

		/**
		 * Takes a batch chosen in the menu as one list, not shape by shape.
		 */
		void processAll(List<AbstractShape> shapes);
	}
}
