/*
 * Supplies empty default bodies for six EventVisitor callbacks; onChanged gets no body here,
 * unlike in AbstractEventVisitor.
 */
package unnamed;

public interface EventVisitorDefaults extends EventVisitor {
	
	@Override
	default void onCreated(Event event) {
		
	}
	
	@Override
	default void onUpdated(Event event) {
		
	}
	
	@Override
	default void onRemoved(Event event) {
		
	}
	
	@Override
	default void onStarted(Event event) {
		
	}
	
	@Override
	default void onStopped(Event event) {
		
	}
	
	@Override
	default void onFailed(Event event) {
		
	}

}
