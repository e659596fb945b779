package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.AWTEventListener;

import placement.Projection;

/**
 * Follows the pointer while a sphere is edited by its solver: each mouse event redraws the view it happened in,
 * so that the sphere's guide from its centre to the pointer follows it. The projection is kept for the labels
 * of that guide.
 */
public class SphereEventListener implements AWTEventListener {
	private final SphereObject sphere;
	private final Projection projection;

	public SphereEventListener(SphereObject sphere, Projection projection) {
		this.sphere = sphere;
		this.projection = projection;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// Repaints only while a solver is set and active, and only when the event came from a
		// component, the view that must redraw.
		if (sphere.solver != null && sphere.solver.isActive() && event.getSource() instanceof Component) {
			((Component) event.getSource()).repaint();
		}
	}
}
