/*
 * Gives Observer2 an onEvent that ignores every event, so subclasses override only what they need.
 */
package unnamed;

public abstract class ObserverAdapter implements Observer2 {

    @Override
    public void onEvent(Event3 event) {
        // do nothing
    }

}
