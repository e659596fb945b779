package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Makes the buttons of tool bars, dialogs and settings rows. The static helpers gather the
 * icon names of a button's states (normal, rollover, pressed, selected ...) and turn a piece
 * of code into the action a button runs.
 */
public class ButtonFactory {

    /** The icon names of a button's states, in order. */
    public static List<String> icons(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    public static List<String> labels(String... names) {
        return icons(names);
    }

    public static List<String> optionList(String... names) {
        return icons(names);
    }

    public static List<String> listOf(String[] names) {
        return icons(names);
    }

    public static List<String> createList(String... names) {
        return icons(names);
    }

    public static List<String> iconNames(String... names) {
        return icons(names);
    }

    public static List<String> iconPaths(String... names) {
        return icons(names);
    }

    public static List<String> createIcons(String... names) {
        return icons(names);
    }

    public static List<String> createOptions(String... names) {
        return icons(names);
    }

    public static List<String> createIcon(String... names) {
        return icons(names);
    }

    public static List<String> combineIcons(String... names) {
        return icons(names);
    }

    public static List<String> createToggleIcon(String... names) {
        return icons(names);
    }

    public static List<String> joinLabels(String[] names) {
        return icons(names);
    }

    @SafeVarargs
    public static <T> List<T> iconList(T... icons) {
        return new ArrayList<>(Arrays.asList(icons));
    }

    /** The action a button runs: the given code, run on each press. */
    public static Action toAction(Runnable code) {
        return new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                code.run();
            }
        };
    }

    public static Action action(Runnable code) {
        return toAction(code);
    }

    public static Action createAction(Runnable code) {
        return toAction(code);
    }

    public static Action listenerFor(Runnable code) {
        return toAction(code);
    }

    public static Action create(Runnable code) {
        return toAction(code);
    }
}
