package unnamed;

public class ImportOptions {

    /** The row made with these options; null before one is. */
    DetailedRow row;

    /** The row made with these options; null before one is. */
    public DetailedRow getRow() {
        return row;
    }

    /**
     * The options of the group reached from these options' row by the names, one
     * group (child row, by its label) a name; with {@code create} a missing group is made (a new row
     * with options of its own) under the row before it, otherwise the answer is null. With
     * {@code ignoreCase} labels are matched ignoring case; with {@code skipEmpty} empty names are passed
     * over. Nobody is told here: the caller announces the change ({@code notify} changes nothing).
     */
    public ImportOptions resolve(String[] names, boolean create, boolean ignoreCase, boolean skipEmpty,
            boolean notify) {
        // With no names, or only skipped ones, the answer is these options themselves.
        ImportOptions current = this;
        for (String name : names) {
            if (skipEmpty && (name == null || name.isEmpty())) {
                continue;
            }
            // A group with no row cannot be searched, so the walk ends with null even with create.
            if (current.row == null) {
                return null;
            }
            // A one-slot array lets the lambda record its match.
            ImportOptions[] found = {null};
            current.row.forEachGroup(group -> {
                // Only the first group with options and a matching label counts; later groups with
                // the same label are passed over.
                if (found[0] == null && group.getOptions() != null
                        && CollectionUtil.textEquals(group.getLabel(), name, ignoreCase)) {
                    found[0] = group.getOptions();
                }
            });
            // A missing group is made under the current row, and its new options carry the walk
            // on.
            if (found[0] == null && create) {
                found[0] = new ImportOptions();
                DetailedRow group = new DetailedRow(found[0]);
                group.setLabel(name, false);
                current.row.addChild(group);
            }
            // Without create, a missing name ends the walk with null.
            if (found[0] == null) {
                return null;
            }
            current = found[0];
        }
        return current;
    }

    /** The tree these options are in: the options of its top row, which hand on its changes. */
    public ImportOptions getModel() {
        ImportOptions top = this;
        // Climbs while the parent row has options; stops at a row with no parent, or with a parent
        // that has no options.
        while (top.row != null && top.row.getParent() != null && top.row.getParent().getOptions() != null) {
            top = top.row.getParent().getOptions();
        }
        return top;
    }

    /** Gives the change to the row of the options named: a notified change dates it. */
    public void fireChange(ChangeType type, ImportOptions options, boolean force, Scope scope) {
        // Nothing is told for null options or for options that have no row yet.
        if (options != null && options.row != null) {
            options.row.fireChange(type, true, scope);
        }
    }

    /** The document of the row made with these options; null before one is or while it is in none. */
    public Document2 document() {
        return row != null ? row.getDocument() : null;
    }

    /** Hands each entry of these options (their row and the rows below it) to the action; none before a row is made. */
    public void forEachEntry(java.util.function.Consumer<DetailedRow> action) {
        // Without a row there is nothing to visit.
        if (row != null) {
            row.forEachRow(action);
        }
    }
}
