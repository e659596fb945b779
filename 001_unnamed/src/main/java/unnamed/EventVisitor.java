/*
 * Declares thirty-nine callbacks for item, selection, job, step, sequence, task and session
 * events. Every callback takes one Event and has an empty default body, so an event sent to a
 * callback that the implementer did not override is dropped without a sign. The interface has no
 * shared state, and nothing in it maps an event to a callback or orders the calls.
 */
package unnamed;

/**
 * Receives the events of items and jobs; an implementer overrides the callbacks it needs.
 */
public interface EventVisitor {

    /**
     * Each callback is its own method, so overriding onCreated does not catch events that are sent
     * to onItemAdded or onJobQueued.
     */
    default void onCreated(Event event) {
    }

    default void onUpdated(Event event) {
    }

    default void onRemoved(Event event) {
    }

    default void onChanged(Event event) {
    }

    default void onStarted(Event event) {
    }

    default void onStopped(Event event) {
    }

    default void onFailed(Event event) {
    }

    default void onSelectionCleared(Event event) {
    }

    default void onItemAdded(Event event) {
    }

    default void onSelectionChanged(Event event) {
    }

    /**
     * The four onEventIgnored callbacks, D to G, are separate methods with the same empty default,
     * and overriding one leaves the other three doing nothing.
     */
    default void onEventIgnoredD(Event event) {
    }

    default void onEventIgnoredE(Event event) {
    }

    default void onEventIgnoredF(Event event) {
    }

    default void onEventIgnoredG(Event event) {
    }

    /**
     * onItemUpdated is a different callback from onUpdated and onRowUpdated, so a visitor that
     * wants all three must override each.
     */
    default void onItemUpdated(Event event) {
    }

    default void onItemRefreshed(Event event) {
    }

    default void onItemChanged(Event event) {
    }

    /**
     * Job, sequence and plain cancellation each have their own callback (onJobCancelled,
     * onSequenceCancelled, onCancelled).
     */
    default void onJobCancelled(Event event) {
    }

    default void onJobQueued(Event event) {
    }

    default void onJobFinished(Event event) {
    }

    default void onJobStarted(Event event) {
    }

    default void onValueChanged(Event event) {
    }

    default void onRowRemoved(Event event) {
    }

    default void onRowUpdated(Event event) {
    }

    default void onCancelled(Event event) {
    }

    default void onFinished(Event event) {
    }

    default void onStepStarted(Event event) {
    }

    default void onStepStopped(Event event) {
    }

    default void onSequenceStarted(Event event) {
    }

    default void onTaskDone(Event event) {
    }

    default void onTaskFailed(Event event) {
    }

    default void onSequenceReset(Event event) {
    }

    default void onSequenceCancelled(Event event) {
    }

    default void onItemRemoved(Event event) {
    }

    default void onItemMoved(Event event) {
    }

    /**
     * The session callbacks come in pairs, start with end and pause with resume, but nothing here
     * makes a caller send them in that order.
     */
    default void onSessionStart(Event event) {
    }

    default void onSessionEnd(Event event) {
    }

    default void onSessionPause(Event event) {
    }

    default void onSessionResume(Event event) {
    }
}
