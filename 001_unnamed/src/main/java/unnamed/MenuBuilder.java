/*
 * Builds lists of MenuEntry popup items for different context objects: the main window's history
 * table, a NamedPart, a Cell, a Project and a LayoutNode. Each public builder reads the main
 * window from the AppContext2 and casts the popup's context object to the type it expects. Entries
 * come from MenuItemFactory, with labels and icon ids taken from the shared stringTable, which the
 * static initializer fills once. Each entry's action is a lambda that captures the window,
 * controller or context object and calls the window's tables, DialogActions or ActionDispatcher
 * when the item is chosen. Extra entries appear only when Feature.MY4D_EXTENDED is enabled. Most
 * builders return null, not an empty list, when the window or context object is missing.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds popup menu items for different selected object types.
 */
public class MenuBuilder {
    
    /**
     * Builds popup items that act on the main window's history table.
     *
     * @param menu    parent popup
     * @param context app context
     * @return list of popup action items
     */
    public static List<MenuEntry> buildRootItems(@NonNull PopupMenu menu, @NonNull AppContext2 context) {
        // The cast throws if the main window is not a MainWindow2. A null window gives null rather
        // than an empty list, so callers must handle null.
        MainWindow2 window = (MainWindow2) context.getMainWindow();
        if (window == null) {
            return null;
        }
        
        List<MenuEntry> items = new ArrayList<>();
        String file = MenuBuilder.stringTable[28];
        String icon = MenuBuilder.stringTable[21];
        // Each lambda calls getHistoryTable() when the item runs, not when the menu is built, so
        // it acts on the table the window holds at click time.
        Runnable openInWatcher = () -> {
            window.getHistoryTable().openInWatcher(window);
        };
        items.add(MenuItemFactory.create(file, icon, true, false, openInWatcher));
        String text = MenuBuilder.stringTable[40];
        String id = MenuBuilder.stringTable[26];
        Runnable openSourceFiles = () -> {
            window.getHistoryTable().openSourceFiles(window);
        };
        items.add(MenuItemFactory.create(text, id, true, false, openSourceFiles));
        String historyRecords = MenuBuilder.stringTable[18];
        String summaryReport = MenuBuilder.stringTable[26];
        Runnable openHistoryRecords = () -> {
            window.getHistoryTable().openHistoryRecords(window);
        };
        items.add(MenuItemFactory.create(historyRecords, summaryReport, true, false, openHistoryRecords));
        
        return items;
    }
    
    /**
     * Builds popup items for the part selected in the menu.
     *
     * @param menu    parent popup
     * @param context app context
     * @return list of popup action items
     */
    public static List<MenuEntry> buildObjectItems(@NonNull PopupMenu menu, @NonNull AppContext2 context) {
        // The list is created first because this builder returns it empty, not null, when the part
        // is missing.
        List<MenuEntry> items = new ArrayList<>();
        NamedPart part = (NamedPart) menu.getContextObject();
        if (part == null) {
            return items;
        }
        
        MainWindow2 window = (MainWindow2) context.getMainWindow();
        // There is no window check here: with no main window the controller is null, and the
        // viewer, editor, export and delete lambdas receive null arguments.
        Controller controller = window != null ? window.getController() : null;
        items.add(MenuItemFactory.create(MenuBuilder.stringTable[38], "", true, false, () -> DialogActions.openViewer(controller, part)));
        
        items.add(MenuItemFactory.create(MenuBuilder.stringTable[37], "", true, false, () -> DialogActions.openEditor(window, part)));
        
        // The remove and export entries are added only with the extended flag on, and they sit
        // between the editor and delete entries.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuItemFactory.create(MenuBuilder.stringTable[8], "", true, false, () -> DialogActions.removeItem(controller, part)));
            String outputDir = MenuBuilder.stringTable[29];
            items.add(MenuItemFactory.create(outputDir, "", true, false, () -> DialogActions.exportToFile(window, part)));
        }
        
        items.add(MenuItemFactory.create(MenuBuilder.stringTable[10], "", true, false, () -> DialogActions.deleteWithConfirm(window, part)));
        return items;
    }
    
    /**
     * Builds popup items for the task bar selected in the menu.
     *
     * @param menu    parent popup
     * @param context app context
     * @return list of popup action items
     */
    public static List<MenuEntry> buildUnitItems(@NonNull PopupMenu menu, @NonNull AppContext2 context) {
        // Returns null when there is no main window or no context Cell.
        MainWindow2 window = (MainWindow2) context.getMainWindow();
        if (window == null) {
            return null;
        }
        
        Controller controller = window.getController();
        Cell taskBar = (Cell) menu.getContextObject();
        if (taskBar == null) {
            return null;
        }
        
        // With the extended flag on and menu.aD() being a Toolbox, the list from
        // buildExtendedItems replaces the whole standard list.
        if (Feature.MY4D_EXTENDED.isEnabled() && menu.aD() instanceof Toolbox) {
            return buildExtendedItems(window, taskBar);
        }
        
        List<MenuEntry> items = new ArrayList<>();
        String activity = "";
        String confirmDelete = MenuBuilder.stringTable[15];
        items.add(MenuItemFactory.create(confirmDelete, activity, true, false, () -> window.getAuditTable().showTaskBar(window, taskBar)));
        String operationalStatus = MenuBuilder.stringTable[20];
        // The Cell is cast to Element5 only when the item runs, so a Cell that is not an Element5
        // fails at click time, not while the menu is built.
        items.add(MenuItemFactory.create(operationalStatus, activity, true, false, () -> ActionDispatcher.scrollToNode(window, (Element5) taskBar)));
        String allStatus = MenuBuilder.stringTable[7];
        items.add(MenuItemFactory.create(allStatus, activity, true, false, () -> ActionDispatcher.activateItem(window, taskBar)));
        
        // The schedule viewer entry needs a controller. Its lambda casts taskBar.getSchedule() to
        // NamedPart at click time.
        if (controller != null) {
            String activityStatus = MenuBuilder.stringTable[25];
            items.add(MenuItemFactory.create(activityStatus, activity, true, false, () -> DialogActions.openViewer(controller, (NamedPart) taskBar.getSchedule())));
        }
        
        String target = MenuBuilder.stringTable[37];
        items.add(MenuItemFactory.create(target, activity, true, false, () -> ActionDispatcher.openCreateDialog(window, taskBar)));
        String problemTasks = MenuBuilder.stringTable[10];
        items.add(MenuItemFactory.create(problemTasks, activity, true, false, () -> ActionDispatcher.confirmDeleteItem(window, taskBar)));
        String potentialTasks = MenuBuilder.stringTable[16];
        items.add(MenuItemFactory.create(potentialTasks, activity, true, false, () -> ActionDispatcher.openViewDialog(window, taskBar)));
        
        // The properties and info entries need both the extended flag and a target that is a Node4
        // or a Document2.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            SceneItem targetItem = taskBar.getTarget();
            if (targetItem instanceof Node4 || targetItem instanceof Document2) {
                String assignedStatus = MenuBuilder.stringTable[1];
                items.add(MenuItemFactory.create(assignedStatus, activity, true, false, () -> ActionDispatcher.openPropertiesDialog(window, taskBar)));
                String infoTable = MenuBuilder.stringTable[17];
                items.add(MenuItemFactory.create(infoTable, activity, true, false, () -> ActionDispatcher.openInfoDialog(window, taskBar)));
            }
        }
        
        return items;
    }
    
    /**
     * Builds the popup items used when the extended feature is on and the menu was opened from a toolbox.
     */
    private static List<MenuEntry> buildExtendedItems(@NonNull MainWindow2 window, @NonNull Cell taskBar) {
        // The window and cell are non-null here because buildUnitItems checks both before calling.
        List<MenuEntry> items = new ArrayList<>();
        // The export table is fetched once while the menu is built, and the add and remove lambdas
        // keep using that instance.
        Toolbox tool = window.getExportTable();
        String text = "";
        String activeStatus = MenuBuilder.stringTable[5];
        (new PropertyMap()).put(MenuBuilder.stringTable[14], taskBar);
        items.add(MenuItemFactory.create(activeStatus, text, true, false, () -> {
            tool.addTaskBar(window, taskBar);
        }));
        text = "";
        String inactiveStatus = MenuBuilder.stringTable[22];
        (new PropertyMap()).put(MenuBuilder.stringTable[3], taskBar);
        items.add(MenuItemFactory.create(inactiveStatus, text, true, false, () -> {
            tool.removeTaskBar(window, taskBar);
        }));
        String allTasks = MenuBuilder.stringTable[35];
        items.add(MenuItemFactory.create(allTasks, "", true, false, () -> ActionDispatcher.openViewDialog(window, taskBar)));
        String viewDeleted = MenuBuilder.stringTable[10];
        // Removal here goes through confirmRemoveItem, while the standard Cell list uses
        // confirmDeleteItem under the same stringTable[10] label.
        items.add(MenuItemFactory.create(viewDeleted, "", true, false, () -> ActionDispatcher.confirmRemoveItem(window, taskBar)));
        return items;
    }
    
    /**
     * Builds popup items for the project selected in the menu.
     *
     * @param menu    parent popup
     * @param context app context
     * @return list of popup action items
     */
    public static List<MenuEntry> buildBuildingItems(@NonNull PopupMenu menu, @NonNull AppContext2 context) {
        // The mode is read once at build time and only chooses the label of the activation toggle
        // entry further down.
        int mode = Controller.getMode();
        MainWindow2 window = (MainWindow2) context.getMainWindow();
        if (window == null) {
            return null;
        }
        
        Controller controller = window.getController();
        // The cast throws if the context object is not a Project; a null context gives null.
        Project project = (Project) menu.getContextObject();
        if (project == null) {
            return null;
        }
        
        List<MenuEntry> items = new ArrayList<>();
        String text = "";
        String stats = MenuBuilder.stringTable[19];
        items.add(MenuItemFactory.create(stats, text, true, false, () -> ActionDispatcher.showDocumentFrame(window, project)));
        String tree = MenuBuilder.stringTable[9];
        items.add(MenuItemFactory.create(tree, text, true, false, () -> ActionDispatcher.showTreeTableDialog(window, project)));
        String details = MenuBuilder.stringTable[36];
        items.add(MenuItemFactory.create(details, text, true, false, () -> ActionDispatcher.showDetailsDialog(window, project)));
        String allTablesStatus = MenuBuilder.stringTable[24];
        items.add(MenuItemFactory.create(allTablesStatus, text, true, false, () -> window.getAuditTable().showProject(window, project)));
        String fullView = MenuBuilder.stringTable[4];
        items.add(MenuItemFactory.create(fullView, text, true, false, () -> ActionDispatcher.scrollToNode(window, (Element5) project)));
        String restrictions = MenuBuilder.stringTable[32];
        items.add(MenuItemFactory.create(restrictions, text, true, false, () -> ActionDispatcher.openEditDialog(window, project)));
        // The duplicate entry is offered only when the window has a controller.
        if (controller != null) {
            String previousStatus = MenuBuilder.stringTable[23];
            items.add(MenuItemFactory.create(previousStatus, text, true, false, () -> ActionDispatcher.duplicateNode(controller, project)));
        }
        
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            String exportText = MenuBuilder.stringTable[2];
            items.add(MenuItemFactory.create(exportText, text, true, false, () -> ActionDispatcher.exportToFile(window, project)));
        }
        
        String remove = MenuBuilder.stringTable[33];
        items.add(MenuItemFactory.create(remove, text, true, false, () -> ActionDispatcher.confirmRemoveNode(window, project)));
        String complete = "";
        String disable;
        // An active project gets stringTable[0] only when mode is 0. Any other mode, or an
        // inactive project, gets stringTable[11]; for example, an active project in mode 2 shows
        // stringTable[11].
        if (project.isActive()) {
            disable = MenuBuilder.stringTable[0];
            if (mode != 0) {
                disable = MenuBuilder.stringTable[11];
            }
        } else {
            disable = MenuBuilder.stringTable[11];
        }
        
        // isActive() is read again on click and negated, so the requested state is the opposite of
        // the state at click time, not at build time.
        items.add(MenuItemFactory.create(disable, text, true, false, () -> ActionDispatcher.showValidationResult(window, project, !project.isActive())));
        String targetActions = MenuBuilder.stringTable[6];
        items.add(MenuItemFactory.create(targetActions, text, true, false, () -> {
            // The last entry calls project.update with a null first argument and true.
            project.update(null, true);
        }));

        return items;
    }
    
    /**
     * Builds popup items for the layout node selected in the menu.
     *
     * @param menu    parent popup
     * @param context app context
     * @return list of popup action items
     */
    public static List<MenuEntry> buildVehicleItems(@NonNull PopupMenu menu, @NonNull AppContext2 context) {
        // The list is created before the null checks, yet a missing window or layout still makes
        // the method return null.
        List<MenuEntry> items = new ArrayList<>();
        String text = "";
        MainWindow2 window = (MainWindow2) context.getMainWindow();
        if (window == null) {
            return null;
        }
        Controller controller = window.getController();
        LayoutNode layout = (LayoutNode) menu.getContextObject();
        if (layout == null) {
            return null;
        }
        
        // The first three entries run the same history-table actions as buildRootItems, with other
        // label entries and stringTable[26] as the icon for all three.
        String file = MenuBuilder.stringTable[39];
        String icon = MenuBuilder.stringTable[26];
        Runnable openInWatcher = () -> {
            window.getHistoryTable().openInWatcher(window);
        };
        items.add(MenuItemFactory.create(file, icon, true, false, openInWatcher));
        String label = MenuBuilder.stringTable[27];
        String id = MenuBuilder.stringTable[26];
        Runnable openSourceFiles = () -> {
            window.getHistoryTable().openSourceFiles(window);
        };
        items.add(MenuItemFactory.create(label, id, true, false, openSourceFiles));
        String historyRecords = MenuBuilder.stringTable[13];
        String summaryReport = MenuBuilder.stringTable[26];
        Runnable openHistoryRecords = () -> {
            window.getHistoryTable().openHistoryRecords(window);
        };
        items.add(MenuItemFactory.create(historyRecords, summaryReport, true, false, openHistoryRecords));
        String util = MenuBuilder.stringTable[30];
        items.add(MenuItemFactory.create(util, text, true, false, () -> window.getHistoryTable().inspectLayout(window, layout)));
        String status = MenuBuilder.stringTable[12];
        items.add(MenuItemFactory.create(status, text, true, false, () -> window.getHistoryTable().openLayout(window, layout)));
        // The detail-table entry is added only when the layout has at least one entry.
        if (layout.getEntries().count() > 0) {
            String runStatus = MenuBuilder.stringTable[34];
            items.add(MenuItemFactory.create(runStatus, text, true, false, () -> window.getDetailTable().showLayout(window, layout)));
        }

        // For a task layout, a missing history table or controller discards the whole list and
        // returns null, not just the task entry.
        if (layout.isTask()) {
            TreeOwner historyTable = window.getHistoryTable();
            if (historyTable == null) {
                return null;
            } else if (controller == null) {
                return null;
            } else {
                String removeFromCalendar = MenuBuilder.stringTable[31];
                String actionStatus = "";
                // This entry is built as an ActionMenuItem directly instead of through
                // MenuItemFactory. The layout is cast to Upgrade when the item runs.
                items.add(new ActionMenuItem(removeFromCalendar, actionStatus, () -> historyTable.openTask(controller, (Upgrade) layout)));
                return items;
            }
        } else {
            return items;
        }
    }
    
    /**
     * Holds 41 label and icon strings shared by every builder. It is assigned once in the static
     * initializer, and the indexes used above run from 0 to 40.
     */
    private static final String[] stringTable;
    
    static {
        // Slots are filled in order through stringIndex, so stringIndex must stay within the 41
        // entries.
        String[] strings = new String[41];

        int stringIndex = 0;
        String xorString = "";
        int xorLength = ""
                .length();
        // Each chunk's length comes from a character in the source; the first chunk uses this
        // initial value.
        char chunkLength = '\n';
        int xorOffset = -1;
        
        outer:
        while (true) {
            // The outer loop starts the first source with key 84 and stage -1. The incremented
            // offset steps over the length character before the chunk is cut.
            int xorKey = 84;
            xorOffset++;
            String chunk = xorString.substring(xorOffset, xorOffset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                // each character is XORed with the key and a mask chosen by its position
                do {
                    int mask;
                    // The mask cycles by position modulo 7; for example, position 9 uses the case
                    // 2 mask because 9 % 7 is 2.
                    switch (index % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 32;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 99;
                            break;
                        case 4:
                            mask = 21;
                            break;
                        case 5:
                            mask = 75;
                            break;
                        default:
                            mask = 109;
                            break;
                    }
                    // Key and mask are combined first, so each character is XORed with a single
                    // value.
                    chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning makes every stored label the shared canonical String instance.
                String decoded = new String(chars).intern();
                // Stage -1 handles the first source. When it runs out, the second source is loaded
                // and stage 0 continues with key 10; when that runs out, the array is published
                // and the loop ends.
                switch (stage) {
                    case 0:
                        strings[stringIndex++] = decoded;
                        if ((xorOffset += chunkLength) < xorLength) {
                            chunkLength = xorString.charAt(xorOffset);
                            break;
                        }
                        // The static final field is assigned only on this path, after the second
                        // source is fully read.
                        stringTable = strings;
                        break outer;
                    default:
                        strings[stringIndex++] = decoded;
                        if ((xorOffset += chunkLength) < xorLength) {
                            chunkLength = xorString.charAt(xorOffset);
                            continue outer;
                        }
                        xorString = "";
                        xorLength = ""
                                .length();
                        chunkLength = '\u0019';
                        xorOffset = -1;
                        break;
                }
                xorKey = 10;
                xorOffset++;
                chunk = xorString.substring(xorOffset, xorOffset + chunkLength);
                stage = 0;
            }
        }
    }
}
