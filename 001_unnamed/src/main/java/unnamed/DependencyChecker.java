/*
 * Runs a rule-driven check over the nodes of a project's registry root and builds a report from
 * the outcome. isValidationNeeded gathers the nodes and loads a CheckRule from the chosen file.
 * scan then applies each rule row to the nodes whose name equals the row's first cell, skipping
 * read-only nodes and recording names that nothing matched. Matched nodes are marked, and report
 * appends titles, counts, missing names and duplicate counts to the shared Config before showing
 * its text. Labels and report keys come from a static table that is built once when the class
 * loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DependencyChecker extends DocumentDialog {
    /**
     * isValidationNeeded reads this project's registry, so a project must be given before
     * validation runs.
     */
    private final @Nullable Document3 project;
    /**
     * Accumulates report entries across calls; report appends to it and showMessage displays its
     * whole text.
     */
    @NonNull Config reportWriter;

    private static final String itemKey, titleKey, countKey,
            duplicateKey, missingKey, entryKey,
            entryFormat, unusedKey;

    private Action2[] bindings;
    private @NonNull Action2 primaryBinding;

    public DependencyChecker(@Nullable Document3 project, @Nullable Config reportWriter) {
        super();

        // Two settings, both always enabled: a path read and written through getFile/open2, and a
        // string through getLabel/setLabel. getSettings exposes them in this order.
        bindings = new Action2[]{
        Accessor.create(
        BindingType.PATH, lookupTable[3],
            DocumentDialog::getFile,
            DocumentDialog::open2,
            (m) -> Visibility.ENABLED
        ),
            Accessor.create(BindingType.STRING_LOG, lookupTable[10],
                DocumentDialog::getLabel, DependencyChecker::setLabel, (m) -> Visibility.ENABLED
            )};
        this.project = project;
        // The label binding is the one setLabel fires changes on.
        primaryBinding = bindings[1];

        // A null writer is replaced with a fresh Config, so report and showMessage never see null.
        if (reportWriter == null) {
            this.reportWriter =  new Config();
        } else this.reportWriter = reportWriter;

    }

    public DependencyChecker() {
        this(null, null);
    }

    @Override
    public boolean setLabel(String label) {
        // The old label is captured before super replaces it, so listeners receive the previous
        // value; the method always returns true.
        String oldLabel = this.label;
        super.setLabel(label);

        fireChange(primaryBinding, oldLabel);
        return true;
    }

    @Override
    protected boolean isValidationNeeded() {
        List<Node4> nodes = collectItems(
                project.getRegistry().getRoot()
        );
        CheckResult2 result = scan(nodes, CheckRule.load(getFile()));

        // Validity is decided by CheckResult2's constructor; on failure the current writer text is
        // shown and validation stops with false.
        if (!result.valid) {
            showMessage();
            return false;
        }

        for (Node4 neutrineNode : result.matched) {
            neutrineNode.mark(
                    ChangeType.METADATA_SET_MODIFIED, false
            );
        }

        // The script is passed as the title, and report leaves it out of the item list.
        report(result.getScript(), result);
        return true;
    }

    private List<Node4> collectItems(AssetDescriptor
                                             graph) {
        return graph.getNodes().stream().toList();
    }

    public CheckResult2 scan(List<Node4> nodes, CheckRule rule) {
        CheckResult2 result = new CheckResult2(this, rule);
        if (!result.valid) return result;

        // Cells line up with columns: cell 0 is the node name and cell i is the value for the
        // condition in column i, so column 0 is never applied and rows must not have more cells
        // than there are columns.
        String[][] rules = rule.getRows();
        String[] conditions = rule.getColumns().toArray(
                String[]::new
        );

        for (String[] ruleRow : rules) {
            List<Node4> matches = filterByName(nodes, result,
                    ruleRow[0]);

            for(Node4 node : matches) {
                for (int i = 1; i < ruleRow.length; i++) {
                    // For example, columns [name, a, b] and row [x, 1, 2] apply a=1 and b=2 to
                    // every unflagged node named x.
                    Action2.apply(node, conditions[i], ruleRow[i]);
                }
            }

            // A node matched by two rows is added twice, which countDuplicates later counts.
            result.matched.addAll(matches);
        }

        return result;
    }

    private List<Node4> filterByName(List<Node4> nodes,
                                     CheckResult2 result,
                                     String itemName) {
        List<Node4> matches = nodes.stream()
                .filter(node -> node.getName().
                        equals(itemName)).toList();

        // A name counts as missing only when no node carries it; read-only matches are flagged
        // instead.
        if (matches.isEmpty())
            result.missing.add(itemName);

        // collectFlagged records read-only names as a side effect of this filter.
        return matches.stream().filter(node -> !
                        collectFlagged(node, result.flagged)).
                toList();
    }

    private boolean collectFlagged(Node4 node,
                                   List<String> target) {
        // The name is added once per read-only node, so repeated names appear repeatedly.
        if (node.isReadOnly()) {
            target.add(node.getName());
            return true;
        } else return false;
    }

    private void report(String script, CheckResult2 result){
        reportWriter.add(titleKey, script);
        for (String item : result.items) {
            if (!item.equals(script)) {
                reportWriter.add(itemKey, item);
            }
        }

        reportWriter.add(
                countKey, Integer.toString(result.matched.size())
        );
        // The missing-name count goes under duplicateKey, followed by one missingKey entry per
        // missing name.
        reportWriter.add(duplicateKey, Integer.toString(result.missing.size()));

        for(String item : result.missing){
            reportWriter.add(missingKey, item);
        }

        // HashMap iteration gives these entries in no fixed order.
        for(Map.Entry<String, Integer> entry : countDuplicates(result.matched).
                entrySet()) {
            reportWriter.add(entryKey,
                    String.format(entryFormat, entry.getKey(), entry.getValue())
            );
        }

        reportWriter.add(unusedKey,
                Integer.toString(result.flagged.size()));
        showMessage();
    }

    private Map<String, Integer> countDuplicates(List<Node4> nodes) {
        Map<String, Integer> duplicates = new HashMap<>();
        Set<String> seen = new HashSet<>();

        for (Node4 node : nodes) {
            // For names [a, a, a, b]: the second a stores 1+1=2, the third stores 3, and b never
            // enters the map.
            if (!seen.add(node.getName())) {
                duplicates.put(node.getName(),
                        duplicates.getOrDefault(node.getName(), 1) + 1);
            }
        }

        return duplicates;
    }

    private void showMessage() {
        Application2.getInstance().show(
                new Messages(lookupTable[4]),
                new Messages(lookupTable[1]),
                reportWriter.getText()
        );
    }

    @Override
    protected void updateState() {
        Path file = getFile();
        List<Messages> hintList = new ArrayList<>();

        // With the default enabled, only one hint is shown; otherwise a file problem hint
        // (unreadable, or not accepted by formatJ) may come first.
        if (isDefaultEnabled()) {
            hintList.add(new Messages(lookupTable[14]));
        } else {
            if (!isFileReadable()) {
                hintList.add(new Messages(lookupTable[2], file));
            } else if (!ReportWriter.formatJ.accepts(file)) {
                hintList.add(new Messages(lookupTable[6], file));
            }
            hintList.add(new Messages(lookupTable[16]));
        }

        // Hints are joined with newlines and routed through setLabel so the label binding fires a
        // change.
        setLabel(hintList.stream().map(
                Messages::toString
        ).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<Action2> getSettings() {
        return Stream.of(bindings);
    }

    @Override
    public String getName() {
        return lookupTable[15];
    }

    @Override
    protected String getTitleKey() {
        return lookupTable[8];
    }

    @Override
    protected String getStoreKey() {
        return lookupTable[5];
    }

    private static final String[] lookupTable;
    static {
        // The table has 19 slots, so every index used elsewhere must stay below 19.
        String[] parts = new String[19];
        int count = 0;
        // Two encoded blocks; each segment after the first is preceded by a char holding its length
        for (int block = 0; block < 2; block++) {
            String input = "";
            int length = input.length();
            // Each block has its own length for the first segment and its own key.
            int chunk = block == 0 ? ' ' : '&';
            int key = block == 0 ? 94 : 108;
            int position = -1;

            while (true) {
                position++;
                char[] temp = input.substring(position, position + chunk).toCharArray();
                for (int i = 0; i < temp.length; i++) {
                    int mask;
                    // Each char is XORed with key^mask, with the mask cycling through seven values
                    // by the char's index in the segment.
                    switch (i % 7) {
                        case 0 -> mask = 0x4A;
                        case 1 -> mask = 0x39;
                        case 2 -> mask = 0x34;
                        case 3 -> mask = 0x40;
                        case 4 -> mask = 0x77;
                        case 5 -> mask = 0x19;
                        default -> mask = 0x1B;
                    }
                    temp[i] = (char) (temp[i] ^ (key ^ mask));
                }
                // Decoded segments are interned and stored in order, so table indexes follow
                // segment order across both blocks.
                parts[count++] = new String(temp).intern();
                position += chunk;
                // The char right after a segment holds the next segment's length; reaching the end
                // of the input ends the block.
                if (position < length) {
                    chunk = input.charAt(position);
                    continue;
                }
                break;
            }
        }
        lookupTable = parts;

        // These keys are derived only after the table is assigned, because they read from it.
        itemKey = new Messages(lookupTable[0]).toString();
        titleKey = new Messages(lookupTable[9]).toString();
        countKey = new Messages(lookupTable[11]).toString();
        duplicateKey = new Messages(lookupTable[7]).toString();
        missingKey = new Messages(lookupTable[17]).toString();
        entryKey = new Messages(lookupTable[12]).toString();
        entryFormat = new Messages(lookupTable[13]).toString();
        unusedKey = new Messages(lookupTable[18]).toString();
    }

}
