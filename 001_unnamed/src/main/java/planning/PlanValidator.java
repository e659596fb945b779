package planning;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import unnamed.Event4;
import unnamed.LayoutNode;
import unnamed.Project;
import unnamed.PropertyMap;
import unnamed.Resolver;
import unnamed.Upgrade;

/**
 * Checks a document of the plan (ActionDispatcher.showValidationResult, the main window's validator):
 * each task linked to the document must start and end within the earliest and latest dates the plan
 * allows it (its limits); a strict check also reports the tasks it overlaps (the plan's overlap rule).
 * The result is the message shown to the user, one line per problem, empty when the document passes.
 */
public class PlanValidator {

    /**
     * SimpleDateFormat keeps state while formatting and is shared by every validator, so format
     * locks it.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public String validate(Project project, boolean strict, Resolver rules, Map<String, LayoutNode> limits,
            PropertyMap options) {
        StringBuilder message = new StringBuilder();
        // Without limits there is nothing to check and the document passes.
        if (limits == null) {
            return "";
        }
        for (LayoutNode node : limits.values()) {
            // Only Upgrade nodes linked to this project are checked; other nodes in the map are
            // skipped.
            if (!(node instanceof Upgrade task) || !task.getProjects().contains(project)) {
                continue;
            }
            // The start goes against the Left limits and the end against the Right ones; swapping
            // them would report the wrong bounds.
            check(message, task, "start", task.getStart(), task.getMinLeft(), task.getMaxLeft());
            check(message, task, "end", task.getEnd(), task.getMinRight(), task.getMaxRight());
            if (strict && rules != null) {
                for (Event4 overlap : rules.resolve(task)) {
                    for (Upgrade other : overlap.getItems()) {
                        // The overlap groups can hold the task itself, which is not reported
                        // against itself.
                        if (other != task) {
                            message.append(task.getName()).append(": overlaps ").append(other.getName())
                                    .append('\n');
                        }
                    }
                }
            }
        }
        return message.toString();
    }

    /** Adds a line when the date lies before its earliest or after its latest allowed value. */
    private static void check(StringBuilder message, Upgrade task, String what, Calendar date, Calendar earliest,
            Calendar latest) {
        // An unset date is not checked, and an unset limit allows any date on its side.
        if (date == null) {
            return;
        }
        // The bounds are inclusive: a date equal to its earliest or latest limit passes.
        if (earliest != null && date.before(earliest)) {
            message.append(task.getName()).append(": ").append(what).append(" before ")
                    .append(format(earliest)).append('\n');
        }
        if (latest != null && date.after(latest)) {
            message.append(task.getName()).append(": ").append(what).append(" after ")
                    .append(format(latest)).append('\n');
        }
    }

    private static String format(Calendar date) {
        synchronized (DATE) {
            return DATE.format(date.getTime());
        }
    }
}
