package scheduler;

import unnamed.Job3;

/**
 * A handler of the jobs handed to the scheduler: each job is handed to it in turn.
 */
public interface Listener {

	void handle(Job3 job);
}
