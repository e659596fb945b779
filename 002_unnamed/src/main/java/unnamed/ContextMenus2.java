/*
 * Builds right-click menu entry lists for several kinds of clicked object: a history view, pages,
 * rows, checkable tasks and calendar-like tasks. Each public builder reads the clicked object from
 * request.provider() and the window from the application context. It returns a new list whose
 * Runnables call into the window's tables, PageDialogs or EventActions only when an entry is
 * chosen. Labels come from the shared strings array, which the static initializer fills once
 * before any builder can run. Four builders return null when the window or provider is missing,
 * while buildViewMenu returns an empty list for a missing page.
 */
package unnamed;

import calendar.Settings3;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenus2 {

    /**
     * Label table read by fixed index from every builder; it has 41 slots, so any index from 0 to
     * 40 is valid and a higher one would throw.
     */
    private static final String[] strings;

    public static List<MenuEntry> buildStateMenu(@NonNull ContextRequest request, @NonNull AppContext2 context) {

        // The cast assumes the main window is a MainWindow5; a window of another type throws
        // ClassCastException here, before any entry is built.
        MainWindow5 window = (MainWindow5) context.getMainWindow();

        if (window == null) {

            return null;
        }

        List<MenuEntry> menu = new ArrayList<>();

        // The lambda captures the window and calls getHistoryTable() only when the entry runs, so
        // the table is looked up at click time rather than when the menu is built.
        Runnable duration = () -> {

            window.getHistoryTable().adjustDuration(window);
        };
        // All three entries in this menu share strings[14] as their second argument; the two
        // boolean flags are passed as true and false for every factory-built entry in this class.
        MenuEntry item = MenuItemFactory.create(strings[5], strings[14], true, false, duration);
        menu.add(item);

        Runnable start = () -> {

            window.getHistoryTable().shiftStart(window);
        };
        item = MenuItemFactory.create(strings[23], strings[14], true, false, start);
        menu.add(item);

        Runnable range = () -> {

            window.getHistoryTable().resetRange(window);
        };
        item = MenuItemFactory.create(strings[32], strings[14], true, false, range);
        menu.add(item);

        return menu;
    }

    public static List<MenuEntry> buildViewMenu(@NonNull ContextRequest request, @NonNull AppContext2 context) {

        List<MenuEntry> menu = new ArrayList<>();

        // A provider of another type throws ClassCastException here, before the null check below.
        Page3 page = ((Page3) request.provider());

        if (page == null) {

            return menu;
        }

        MainWindow5 window = (MainWindow5) context.getMainWindow();

        // When there is no main window, settings and window stay null and the entries below still
        // capture and pass those nulls on when chosen.
        Settings3 settings = window != null ? window.getController() : null;

        Runnable show = () -> {

            PageDialogs.showViewer(settings, page);
        };
        MenuEntry item = MenuItemFactory.create(strings[35], "", true, false, show);
        menu.add(item);

        Runnable edit = () -> {

            PageDialogs.showEditor(window, page);
        };
        item = MenuItemFactory.create(strings[27], "", true, false, edit);
        menu.add(item);

        // The flag is read while the menu is built, not at click time; when it is set, remove and
        // export are inserted between edit and delete, so delete stays last either way.
        if (AppFlags.MY4D_EXTENDED.isEnabled()) {

            Runnable remove = () -> {

                PageDialogs.removeItem(settings, page);
            };
            item = MenuItemFactory.create(strings[11], "", true, false, remove);
            menu.add(item);

            Runnable export = () -> {

                PageDialogs.exportToFile(window, page);
            };
            item = MenuItemFactory.create(strings[1], "", true, false, export);
            menu.add(item);
        }

        Runnable delete = () -> {

            PageDialogs.confirmRemove(window, page);
        };
        item = MenuItemFactory.create(strings[39], "", true, false, delete);
        menu.add(item);

        return menu;
    }

    public static List<MenuEntry> buildRowMenu(@NonNull ContextRequest request, @NonNull AppContext2 context) {

        MainWindow5 window = (MainWindow5) context.getMainWindow();

        if (window == null) {

            return null;
        }

        Settings3 settings = window.getController();

        // The provider is cast before the null check, so an object of another type fails here
        // rather than returning null.
        Context2 event = (Context2) request.provider();

        if (event == null) {

            return null;
        }

        // In extended mode a request coming from a ReportTable gets the shorter report menu, and
        // none of the entries below are built.
        if (AppFlags.MY4D_EXTENDED.isEnabled() && request.component() instanceof ReportTable) {

            return buildExtendedMenu(window, event);
        }

        List<MenuEntry> menu = new ArrayList<>();

        Runnable open = () -> {

            window.getQueueTable().open(window, event);
        };
        MenuEntry item = MenuItemFactory.create(strings[25], "", true, false, open);
        menu.add(item);

        Runnable run = () -> {

            // This cast runs only when the entry is chosen, so a provider that is not an Element5
            // still builds the menu and fails only on click.
            EventActions.perform(window, (Element5) event);
        };
        item = MenuItemFactory.create(strings[29], "", true, false, run);
        menu.add(item);

        Runnable select = () -> {

            EventActions.perform(window, event);
        };
        item = MenuItemFactory.create(strings[34], "", true, false, select);
        menu.add(item);

        // The viewer entry is added only when the window has a controller, because the lambda
        // passes settings straight to showViewer.
        if (settings != null) {

            Runnable view = () -> {

                PageDialogs.showViewer(settings, event.getGroup());
            };
            item = MenuItemFactory.create(strings[21], "", true, false, view);
            menu.add(item);
        }

        Runnable copy = () -> {

            EventActions.copy(window, event);
        };
        item = MenuItemFactory.create(strings[16], "", true, false, copy);
        menu.add(item);

        Runnable cut = () -> {

            EventActions.cut(window, event);
        };
        item = MenuItemFactory.create(strings[9], "", true, false, cut);
        menu.add(item);

        Runnable rename = () -> {

            EventActions.rename(window, event);
        };
        item = MenuItemFactory.create(strings[3], "", true, false, rename);
        menu.add(item);

        if (AppFlags.MY4D_EXTENDED.isEnabled()) {

            // The entity is read once at build time; the share and export entries appear only for
            // Graphic or DetailedRow entities.
            ContentItem item1 = event.getEntity();

            if (item1 instanceof Graphic || item1 instanceof DetailedRow) {

                Runnable paste = () -> {

                    EventActions.share(window, event);
                };
                item = MenuItemFactory.create(strings[37], "", true, false, paste);
                menu.add(item);

                Runnable export = () -> {

                    EventActions.export(window, event);
                };
                item = MenuItemFactory.create(strings[13], "", true, false, export);
                menu.add(item);
            }
        }

        return menu;
    }

    /** Extended mode menu variant. */
    private static List<MenuEntry> buildExtendedMenu(@NonNull MainWindow5 window, @NonNull Context2 event) {

        List<MenuEntry> menu = new ArrayList<>();

        // Unlike the other builders, the report table is fetched once here and captured, so both
        // report entries act on the table that existed when the menu was built.
        ReportTable table = window.getReportTable();

        Runnable export = () -> {

            table.exportReport(window, event);
        };
        PropertyMap details = new PropertyMap();
        details.put(strings[18], event);
        MenuEntry item = MenuItemFactory.create(strings[0], "", true, false, export);
        menu.add(item);

        Runnable print = () -> {

            table.printReport(window, event);
        };
        details = new PropertyMap();
        details.put(strings[6], event);
        item = MenuItemFactory.create(strings[36], "", true, false, print);
        menu.add(item);

        Runnable rename = () -> {

            EventActions.rename(window, event);
        };
        item = MenuItemFactory.create(strings[20], "", true, false, rename);
        menu.add(item);

        Runnable paste = () -> {

            EventActions.paste(window, event);
        };
        item = MenuItemFactory.create(strings[9], "", true, false, paste);
        menu.add(item);

        return menu;
    }

    public static List<MenuEntry> buildEditMenu(@NonNull ContextRequest request, @NonNull AppContext2 context) {

        // The mode is read before the window and provider checks, and only the toggle label below
        // uses it.
        String name = Settings3.getMode();

        MainWindow5 window = (MainWindow5) context.getMainWindow();

        if (window == null) {

            return null;
        }

        Settings3 settings = window.getController();

        // The provider is cast before the null check, so a provider of another type fails here
        // rather than returning null.
        Callback task = (Callback) request.provider();

        if (task == null) {

            return null;
        }

        List<MenuEntry> menu = new ArrayList<>();

        Runnable share = () -> {

            EventActions.share(window, task);
        };
        MenuEntry item = MenuItemFactory.create(strings[26], "", true, false, share);
        menu.add(item);

        Runnable view = () -> {

            EventActions.perform(window, task);
        };
        item = MenuItemFactory.create(strings[15], "", true, false, view);
        menu.add(item);

        Runnable open = () -> {

            EventActions.copy(window, task);
        };
        item = MenuItemFactory.create(strings[7], "", true, false, open);
        menu.add(item);

        Runnable print = () -> {

            window.getQueueTable().open(window, task);
        };
        item = MenuItemFactory.create(strings[33], "", true, false, print);
        menu.add(item);

        Runnable select = () -> {

            EventActions.perform(window, (Element5) task);
        };
        item = MenuItemFactory.create(strings[2], "", true, false, select);
        menu.add(item);

        Runnable cut = () -> {

            EventActions.cut(window, task);
        };
        item = MenuItemFactory.create(strings[16], "", true, false, cut);
        menu.add(item);

        // The verify entry is added only when a controller exists, since it passes settings
        // instead of the window to EventActions.perform.
        if (settings != null) {

            Runnable verify = () -> {

                EventActions.perform(settings, task);
            };
            item = MenuItemFactory.create(strings[40], "", true, false, verify);
            menu.add(item);
        }

        if (AppFlags.MY4D_EXTENDED.isEnabled()) {

            Runnable paste = () -> {

                EventActions.paste(window, task);
            };
            item = MenuItemFactory.create(strings[12], "", true, false, paste);
            menu.add(item);
        }

        Runnable rename = () -> {

            EventActions.rename(window, task);
        };
        item = MenuItemFactory.create(strings[9], "", true, false, rename);
        menu.add(item);

        // The toggle label depends on the checked state and on whether a user name is set.
        String label;

        // Traced cases: checked with name null gives strings[8]; checked with a non-null name
        // gives strings[17]; unchecked gives strings[17] regardless of name.
        if (task.isChecked()) {

            label = strings[8];

            if (name != null) {

                label = strings[17];
            }
        }

        else {

            label = strings[17];
        }

        Runnable toggle = () -> {

            // isChecked() is read again when the entry runs, so the toggle passes the inverse of
            // the state at click time, which can differ from the state used to pick the label.
            EventActions.perform(window, task, !task.isChecked());
        };
        item = MenuItemFactory.create(label, "", true, false, toggle);
        menu.add(item);

        Runnable apply = () -> {

            // Calls the task's own apply with a null first argument and true.
            task.apply(null, true);
        };
        item = MenuItemFactory.create(strings[28], "", true, false, apply);
        menu.add(item);

        return menu;
    }

    public static List<MenuEntry> buildFolderMenu(@NonNull ContextRequest request, @NonNull AppContext2 context) {

        List<MenuEntry> menu = new ArrayList<>();

        MainWindow5 window = (MainWindow5) context.getMainWindow();

        // The controller is read without the window null check that the other builders perform.
        Settings3 settings = window.getController();

        BaseTask calendar = (BaseTask) request.provider();

        if (calendar == null) {

            return null;
        }

        Runnable duration = () -> {

            window.getHistoryTable().adjustDuration(window);
        };
        // The first entry takes strings[19] as its second text, while the next two share
        // strings[14] as in buildStateMenu.
        MenuEntry item = MenuItemFactory.create(strings[4], strings[19], true, false, duration);
        menu.add(item);

        Runnable start = () -> {

            window.getHistoryTable().shiftStart(window);
        };
        item = MenuItemFactory.create(strings[38], strings[14], true, false, start);
        menu.add(item);

        Runnable range = () -> {

            window.getHistoryTable().resetRange(window);
        };
        item = MenuItemFactory.create(strings[10], strings[14], true, false, range);
        menu.add(item);

        Runnable scroll = () -> {

            window.getHistoryTable().scrollToItem(window, calendar);
        };
        item = MenuItemFactory.create(strings[24], "", true, false, scroll);
        menu.add(item);

        Runnable select = () -> {

            window.getHistoryTable().selectItem(window, calendar);
        };
        item = MenuItemFactory.create(strings[22], "", true, false, select);
        menu.add(item);

        // The entry for the dir table appears only when the task has at least one attendee.
        if (calendar.getAttendees().size() > 0) {

            Runnable open = () -> {

                window.getDirTable().open(window, calendar);
            };
            item = MenuItemFactory.create(strings[30], "", true, false, open);
            menu.add(item);
        }

        // For all-day tasks the picker entry needs both the history table and a controller; if
        // either is missing the method returns null and discards the entries already built.
        if (calendar.isAllDay()) {

            TaskTreeTable scroller = window.getHistoryTable();

            if (scroller == null) {

                return null;
            }

            if (settings == null) {

                return null;
            }

            Runnable picker = () -> {

                // The cast to TaskBar runs only on click, so an all-day BaseTask of another type
                // fails only when this entry is chosen.
                scroller.selectItem(settings, (TaskBar) calendar);
            };
            // This entry is built with BaseMenuItem directly instead of through MenuItemFactory,
            // so it takes no flag arguments.
            item = new BaseMenuItem(strings[31], "", picker);
            menu.add(item);
        }

        return menu;
    }

    static {
        // Decodes the packed labels in two parts, each part with its own key.
        String[] stringArray = new String[41];
        // Next free slot in stringArray; labels from the second part continue after those of the
        // first.
        int n = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; after that, the character that follows each chunk gives the
        // next chunk's length.
        char chunkLength = '\u0014';
        // Starts at -1 because the loop increments before reading; on later rounds that increment
        // steps past the length character. With a first length of 20, the first chunk is
        // characters 0 to 19, character 20 holds the next length, and the next chunk starts at 21.
        int position = -1;
        int key = 30;
        boolean secondPart = false;

        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] charArray = chunk.toCharArray();
            int index = 0;

            do {
                int mask;

                // The mask cycles through seven constants by position within the chunk; for
                // example, index 8 gives 8 % 7 = 1, so mask 20, and with key 30 the character is
                // XORed with 30 ^ 20 = 10.
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 9;
                        break;
                }

                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);

            // Each label is interned, so equal labels share one String instance.
            stringArray[n++] = new String(charArray).intern();

            // While characters remain, the one at the new position becomes the next chunk length,
            // and the loop continues in the same part.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            // The second part ending means both packed strings are consumed, so the loop stops.
            if (secondPart) {
                break;
            }

            // Switches to the second packed string with first chunk length 9 and key 36; setting
            // secondPart makes the end of this part stop the loop.
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            position = -1;
            key = 36;
            secondPart = true;
        }

        // The field is assigned only after every chunk is read, so the builders never see a partly
        // filled table.
        strings = stringArray;
    }
}
