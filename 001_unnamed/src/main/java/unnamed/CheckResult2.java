package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * What a dependency check found: the nodes a rule file matched, the item names it named that
 * no node has, and the names of flagged nodes it left alone.
 */
class CheckResult2 {
    /** Whether the rule file could be applied: it has a header line and no row longer than it */
    final boolean valid;
    /** The column headers of the rule file */
    final List<String> items = new ArrayList<>();
    final List<Node4> matched = new ArrayList<>();
    final List<String> missing = new ArrayList<>();
    final List<String> flagged = new ArrayList<>();
    private final String script;

    CheckResult2(DependencyChecker checker, CheckRule rule) {
        Path file = checker.getFile();
        // The name stays "" when the checker has no file or its path has no file name, as for a
        // root.
        script = file == null || file.getFileName() == null ? "" : file.getFileName().toString();
        boolean fits = rule != null && !rule.getHeaders().isEmpty();
        if (fits) {
            items.addAll(rule.getHeaders());
            for (String[] row : rule.getRows()) {
                // Shorter rows are fine; an empty row, or one with more cells than headers, makes
                // the rule unfit, though its headers stay in items.
                if (row.length == 0 || row.length > items.size()) {
                    fits = false;
                    break;
                }
            }
        }
        valid = fits;
    }

    /** The name of the rule file the check applied */
    String getScript() {
        return script;
    }
}
