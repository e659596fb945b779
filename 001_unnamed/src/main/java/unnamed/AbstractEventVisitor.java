/*
 * Gives every EventVisitor callback an empty body, so a subclass overrides only the events it
 * needs and silently ignores the rest.
 */
package unnamed;

public abstract class AbstractEventVisitor implements EventVisitor {
	
	@Override
	public void onCreated(Event event) {
		
	}
	
	@Override
	public void onUpdated(Event event) {
		
	}
	
	@Override
	public void onRemoved(Event event) {
		
	}
	
	@Override
	public void onChanged(Event event) {
		
	}
	
	@Override
	public void onStarted(Event event) {
		
	}
	
	@Override
	public void onStopped(Event event) {
		
	}
	
	@Override
	public void onFailed(Event event) {
		
	}

}
