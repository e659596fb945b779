package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The bus's controller of the detail views of document records (a request for validation, a
 * validation, a refusal): it makes a view per record and action, keeps the views it shows, each in
 * a window of its own, and drops a view when it is dismissed.
 */
public class DetailController implements DetailListener {
    private final List<DetailView> views = new ArrayList<>();
    private final List<JDialog> windows = new ArrayList<>();

    /** A view of the record for the action, titled by both. */
    @Override
    public DetailView createView(ValidationAction action, DocumentRecord record) {
        // A new panel is made for each call; the controller keeps it only once initView is called.
        DetailView view = new DetailPanel(this);
        view.setTitle(action + " " + record.getName());
        return view;
    }

    /** The view joins the views the controller keeps. */
    @Override
    public void initView(DetailView view) {
        // A view is kept once, however often it is initialised.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /** Shows the view in a window of its own. */
    @Override
    public void showView(DetailView view) {
        // Each call opens a new window; showView does not add the view to the kept views.
        JDialog window = new JDialog();
        window.setTitle(view.getTitle());
        // Detach later finds this window by the DEFAULT component's parent, so both places must
        // ask for the same mode.
        window.getContentPane().add(view.applyMode(DisplayMode.DEFAULT));
        window.pack();
        windows.add(window);
        window.setVisible(true);
    }

    /** Lays the views out again. */
    @Override
    public void refresh() {
        for (JDialog window : windows) {
            window.revalidate();
            window.repaint();
        }
    }

    /** Drops the view: it leaves the list and its window closes. */
    @Override
    public void detach(DetailView view) {
        views.remove(view);
        Component component = view.applyMode(DisplayMode.DEFAULT);
        // The loop walks a copy because windows are removed from the list inside it.
        for (JDialog window : new ArrayList<>(windows)) {
            // A window closes only while the view's component sits directly in its content pane.
            if (component.getParent() == window.getContentPane()) {
                windows.remove(window);
                window.dispose();
            }
        }
        // The view is told it was detached only after its windows have closed.
        view.notifyDetached();
    }

    /** The view's main button dismisses it. */
    @Override
    public ActionListener createListener(DetailView view) {
        // The main button dismisses the view, as detach does.
        return event -> detach(view);
    }

    @Override
    public void showMessage(String message) {
        // With a null parent, the message box does not belong to any window.
        JOptionPane.showMessageDialog(null, message);
    }

    /** A task run for a view reports to the log: {@code arguments} are its title and its progress. */
    @Override
    public Object createTask(Object[] arguments) {
        // Every task gets the same MergeMode.DEFAULT report, so a title or progress set here shows
        // for the other tasks too.
        ErrorReport report = MergeMode.DEFAULT;
        report.setTitle(String.valueOf(arguments[0]));
        // The arguments must have at least two entries, the second a non-null Number; otherwise
        // the cast or the index throws.
        report.setProgress(((Number) arguments[1]).floatValue());
        report.setActive(true);
        return report;
    }

    /** The task is done. */
    @Override
    public void close(ErrorReport report) {
        // Closing only marks the report inactive.
        report.setActive(false);
    }
}
