package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera controller of a 3D view (Viewport3D.getTree(); MainFrame6 calls it the view's
 * camera controller): how it opens the tree of nodes it shows, the loading handlers it keeps per
 * document, and the redrawing of the view.
 */
public class CameraController {

	private final AudioSource view;
	private ExpandMode expandMode;
	private final Handlers handlers = new Handlers();

	public CameraController(AudioSource view) {
		this.view = view;
	}

	public void setExpandMode(ExpandMode expandMode) {
		this.expandMode = expandMode;
	}

	/** (MainFrame6) Whether the camera may turn (the view's canvas). */
	public void setRotationEnabled(boolean enabled) {
		view.getCanvas().setRotateEnabled(enabled);
	}

	/** (MainFrame6) The view's projection, parallel or perspective. */
	public void setProjection(Projection2 projection) {
		view.setProjection(projection);
	}

	/** The loading handlers of the view, one a document. */
	public Handlers getHandlers() {
		return handlers;
	}

	/** Loads what the view shows again: every handler drops what it loaded, and the view is redrawn. */
	public void refresh() {
		// Handlers drop their data before the view is refreshed, so the redraw loads afresh
		// instead of reusing what was loaded.
		handlers.resetAll();
		view.refresh();
	}

	/**
	 * The loading handlers of a view by the document they load; registered with the program, they
	 * drop what they loaded when its data are refreshed.
	 */
	public static class Handlers implements Listenable {

		/**
		 * Keyed by the document's equals and hashCode, so one handler per document.
		 */
		private final Map<Document2, Handler3> byDocument = new HashMap<>();

		/** The handler loading the document's nodes; null where none does. */
		public Handler3 find(Document2 document) {
			return byDocument.get(document);
		}

		void resetAll() {
			for (Handler3 handler : byDocument.values()) {
				handler.reset();
			}
		}

		/**
		 * A program refresh only resets the handlers; unlike CameraController.refresh it does not
		 * redraw the view.
		 */
		@Override
		public void refresh(TableEvent event) {
			resetAll();
		}
	}

	/** (MainFrame6) The view looks at the shape (see {@link Capturable#focusOn}). */
	public void focusOn(AbstractShape shape, geometry.Vector34 point, boolean pivot, CameraMode mode) {
		view.getCanvas().focusOn(shape, point, pivot, mode);
	}
}
