package unnamed;

import java.awt.event.ActionListener;

/**
 * The controller of the detail views of document records: it creates, prepares, shows and
 * drops the views, answers their main button, and reports progress and messages of the tasks
 * it runs for them.
 */
public interface DetailListener {

    /**
     * This makes a view; it is kept only once initView is called.
     */
    DetailView createView(ValidationAction action, DocumentRecord record);

    void initView(DetailView view);

    void showView(DetailView view);

    void refresh();

    /**
     * This drops the view; DetailController also runs it from the view's main button.
     */
    void detach(DetailView view);

    ActionListener createListener(DetailView view);

    void showMessage(String message);

    /**
     * This returns the task's report, which close later takes back.
     */
    Object createTask(Object[] arguments);

    void close(ErrorReport report);
}
