/*
 * Applies an effect to an actor and spreads progress reporting across the work. For a Document2,
 * it counts the nodes that are neither done nor locked, gives each one an equal share of the
 * weight, and reports cumulative progress after each node.
 */
package unnamed;

import effect.Effect;

public class EffectApplier {
	public static void applyEffect(final Actor actor, final float strength, final double xOff, final double yOff, Job job, float weight, boolean invert) {
		int levelCode = MainFrame2.levelCode();
		ProgressPanel panel = (job != null) ? job.getPanel() : null;
		int base = (job != null) ? job.getBaseProgress() : 0;
		final Counter live = new Counter();
		
		if (actor instanceof Document2) {
			Document2 doc = (Document2) actor;
			doc.forEachNode(a -> {
				if ((a.isDone()) || (a.isLocked())) 
					return;
				live.increment();
			});
			
			int total = live.count();
			if (total <= 0) 
				return;
			// Each live node gets an equal share. With weight 30 and 3 live nodes, the listener
			// sees base+10, base+20 and base+30.
			float part = weight / total;
			final Counter counter = new Counter();
			doc.forEachNode(node -> {
				// Returning only leaves the lambda, so once the panel is finished the remaining
				// nodes are skipped but iteration still runs to the end.
				if (ProgressPanel.isPanelFinished(panel)) return;
				if ((node.isLocked()) || (node.isDone())) return;
				node.apply(strength, xOff, yOff, null, 0d, invert);
				counter.increment();
				if (job != null) 
					job.getListener().update(base + counter.count() * part);
			});
			if (levelCode != 0) 
				return;
		}
		
		if (ProgressPanel.isPanelFinished(panel)) 
			return;
		
		Node4 node = (Node4) actor;
			
		if (!(node.isLocked()) && !(node.isDone())) 
			node.apply(strength, xOff, yOff, job, weight, invert);
		
		if (job != null) 
			job.getListener().update(base + weight);
	}

	public static Job createEffect(Actor actor, float strength, double xOff, double yOff) {
		Application2 app = Application2.current();
		// The session is null when there is no current application.
		Session2 station = (app != null) ? Application2.getContext() : null;
		return new Effect(station, actor, strength, xOff, yOff);
	}
}
