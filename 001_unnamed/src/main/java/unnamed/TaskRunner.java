package unnamed;

import java.util.concurrent.Future;

/**
 * Runs a page through the hand alignment: the batch run hands over a page it could not align
 * itself and waits on the answer.
 */
public interface TaskRunner {

    /**
     * @return completes with true once the page's rotation was applied, false when it was skipped
     */
    Future<Boolean> runTask(PageProcessor processor);

}
