package unnamed;

/**
 * A window told about the steps of the scene's state tracker.
 */
public interface Visible {

	void onEventA(StateListener stateTracker);

	void onEventB(StateListener stateTracker);

	void onEventC(StateListener stateTracker);

	void onEventD(StateListener stateTracker);

	void onEventE(StateListener stateTracker);
}
