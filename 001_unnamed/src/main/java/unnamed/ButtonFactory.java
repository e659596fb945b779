/*
 * Describes one Swing button and makes buttons from that description. The constructors normalize
 * their arguments: a null size becomes 0, a null kind becomes JButton, and padding is on by
 * default. They also map the given state, by constant name, onto both ButtonState and Visibility.
 * create instantiates the button class reflectively, and bind copies the text, state icons,
 * tooltip, enabled and visible flags, margin, action and tag onto it, so later setter calls reach
 * only buttons created or bound after them. The static make path builds a throwaway factory for
 * each call, then adds the action command and listener; the remaining statics copy icon names into
 * a mutable list or wrap a Runnable as an Action.
 */
package unnamed;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

/**
 * Makes the buttons of tool bars, dialogs and settings rows. An instance describes one button
 * (its text or icon, its description, the icon names of its states, size, state, kind and
 * action) and makes or updates buttons from it. The static helpers gather the icon names of a
 * button's states (normal, selected, rollover, pressed ...) and turn a piece of code into the
 * action a button runs.
 */
public class ButtonFactory {

    /** The text shown on the button: a message, a constant, or an icon shown instead. */
    public Object text;
    /**
     * Set from the constructor's state by name; when non-null it alone decides whether the button
     * is enabled and shown, and visibility is consulted only when it is null.
     */
    public ButtonState state;
    /**
     * Matched by the same constant name as state; null when the name is not one of its constants,
     * which counts as enabled and shown.
     */
    public Visibility visibility;
    private Messages description;
    private Messages title;
    /**
     * Directory the icon loader looks names up in; never null, since an absent one becomes the
     * empty string.
     */
    private final String iconDirectory;
    /**
     * Either a list of icon names indexed normal, selected, rollover, pressed, or a single object
     * whose text names the normal icon only.
     */
    private final Object icons;
    /**
     * Icon size passed to the loader; 0 or less means the loader is asked for 16 pixels.
     */
    private int size;
    /**
     * When false, bind sets the button's margin to zero on every side.
     */
    private final boolean padded;
    private final Class<? extends AbstractButton> type;
    private Action action;
    /**
     * Stored on each bound button as the client property keyed by ButtonFactory.class.
     */
    private Object tag;

    public ButtonFactory(Object text, Messages description, Object icons, Integer size, Enum<?> state, Boolean padded,
            Class<? extends AbstractButton> type) {
        this(text, description, "", icons, size, state, padded, type, null, null, null);
    }

    /**
     * The constructor the others delegate to. A state of any enum type is accepted: a
     * ButtonState.HIDDEN argument yields state HIDDEN and visibility Visibility.HIDDEN, while a
     * name neither enum knows leaves both null, so the button is enabled and shown.
     */
    public ButtonFactory(Object text, Messages description, String iconDirectory, Object icons, Integer size, Enum<?> state,
            Boolean padded, Class<? extends AbstractButton> type, Object unused1, Object unused2, Action action) {
        this.text = text;
        this.description = description;
        this.iconDirectory = iconDirectory == null ? "" : iconDirectory;
        this.icons = icons;
        this.size = size == null ? 0 : size;
        this.state = state == null ? null : byName(ButtonState.class, state.name());
        this.visibility = state == null ? null : byName(Visibility.class, state.name());
        this.padded = padded == null || padded;
        this.type = type == null ? JButton.class : type;
        this.action = action;
    }

    public ButtonFactory(Object text, Messages description, Object icons, Integer size, Enum<?> state, Boolean padded,
            Class<? extends AbstractButton> type, Object unused1, Object unused2, Action action) {
        this(text, description, "", icons, size, state, padded, type, unused1, unused2, action);
    }

    /**
     * Scans the constants comparing names exactly and returns null for no match, where
     * Enum.valueOf would throw.
     */
    private static <E extends Enum<E>> E byName(Class<E> kind, String name) {
        for (E constant : kind.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return null;
    }

    /**
     * Setters return this for chaining and change only the description; buttons already made keep
     * what bind copied onto them.
     */
    public ButtonFactory setSize(Integer size) {
        this.size = size == null ? 0 : size;
        return this;
    }

    public ButtonFactory setText(String text) {
        this.text = text;
        return this;
    }

    public ButtonFactory setLabel(Messages description) {
        this.description = description;
        return this;
    }

    /**
     * Same as setLabel; the description is the tooltip used when no non-empty title is set.
     */
    public ButtonFactory setDescription(Messages description) {
        return setLabel(description);
    }

    public ButtonFactory setTooltip(Messages title) {
        this.title = title;
        return this;
    }

    public ButtonFactory setTitle(Messages title) {
        return setTooltip(title);
    }

    public ButtonFactory setAction(Action action) {
        this.action = action;
        return this;
    }

    public ButtonFactory withAction(Action action) {
        return setAction(action);
    }

    public ButtonFactory withTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Action getAction() {
        return action;
    }

    /** Whether the button may be pressed: shown and neither greyed out nor read-only. */
    boolean isEnabled() {
        // Example: state DISABLED gives false whatever visibility holds, while state null and
        // visibility null give true.
        return state != null ? state == ButtonState.ENABLED : visibility == null || visibility == Visibility.ENABLED;
    }

    boolean isShown() {
        return state != null ? state != ButtonState.HIDDEN : visibility != Visibility.HIDDEN;
    }

    /** A new button of this kind, showing this description. */
    public AbstractButton create() {
        AbstractButton button;
        try {
            // Needs an accessible no-argument constructor on the button class; a failure to
            // instantiate surfaces as an IllegalStateException wrapping the reflective error.
            button = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        bind(button);
        return button;
    }

    public AbstractButton build() {
        return create();
    }

    public AbstractButton createButton() {
        return create();
    }

    /** A new button that runs the given action instead of this one's. */
    public AbstractButton createButton(Action action) {
        AbstractButton button = create();
        // Detaches this factory's own action, which bind has just added, so that only the given
        // action runs on a press.
        button.removeActionListener(this.action);
        button.addActionListener(action);
        return button;
    }

    public JMenuItem createMenuItem(Action action) {
        // Menu items take only the normal icon, ignoring the kind, padding and hidden state of
        // this description.
        JMenuItem item = new JMenuItem(textOf());
        item.setIcon(iconOf(0));
        item.setToolTipText(tooltipOf());
        item.setEnabled(isEnabled());
        item.addActionListener(action);
        return item;
    }

    /**
     * Builds a fresh button on each call; nothing is cached.
     */
    public AbstractButton getComponent() {
        return create();
    }

    /** Shows this description on the given button. */
    public void bind(AbstractButton button) {
        // An Icon given as text becomes the icon and leaves the text unset; the named icons below
        // replace it whenever a normal icon resolves.
        if (text instanceof Icon icon) {
            button.setIcon(icon);
        } else {
            button.setText(textOf());
        }
        Icon normal = iconOf(0);
        if (normal != null) {
            button.setIcon(normal);
            // A missing selected, rollover or pressed name gives null, which clears any icon for
            // that state left from an earlier bind.
            button.setSelectedIcon(iconOf(1));
            button.setRolloverIcon(iconOf(2));
            button.setPressedIcon(iconOf(3));
        }
        button.setToolTipText(tooltipOf());
        button.setEnabled(isEnabled());
        button.setVisible(isShown());
        if (!padded) {
            button.setMargin(new Insets(0, 0, 0, 0));
        }
        if (action != null) {
            // Compares by identity, so binding the same button twice does not attach the action a
            // second time.
            for (java.awt.event.ActionListener listener : button.getActionListeners()) {
                if (listener == action) {
                    return;
                }
            }
            button.addActionListener(action);
        }
        button.putClientProperty(ButtonFactory.class, tag);
    }

    private String textOf() {
        return text == null || text instanceof Icon ? null : text.toString();
    }

    private String tooltipOf() {
        // Example: an empty title with a non-empty description shows the description, while both
        // empty or null give no tooltip at all.
        Messages shown = title != null && !title.toString().isEmpty() ? title : description;
        return shown == null || shown.toString().isEmpty() ? null : shown.toString();
    }

    /** The icon of the state with the given index, or {@code null} when there is none. */
    private Icon iconOf(int index) {
        String name = null;
        if (icons instanceof List<?> list) {
            // Example: a list of two names asked for index 2 gives null, as does a null element at
            // a valid index.
            name = index < list.size() && list.get(index) != null ? list.get(index).toString() : null;
        } else if (icons != null && index == 0) {
            name = icons.toString();
        }
        if (name == null || name.isEmpty()) {
            return null;
        }
        return IconLoader.load(iconDirectory, name, size > 0 ? size : 16);
    }

    /** The icon names of a button's states, in order. */
    public static List<String> icons(String... names) {
        // Copies into a mutable ArrayList so callers may change the names later; the order must
        // match the indices iconOf reads: normal, selected, rollover, pressed.
        return new ArrayList<>(Arrays.asList(names));
    }

    /**
     * This and the following list helpers all delegate to icons and differ only by name.
     */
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
        // Generic form that keeps any element type, such as Icon objects, still as a mutable copy.
        return new ArrayList<>(Arrays.asList(icons));
    }

    /** The action a button runs: the given code, run on each press. */
    public static Action toAction(Runnable code) {
        // Each press runs the code on the thread that delivers the event, which for Swing buttons
        // is the event dispatch thread.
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

    /**
     * A button of the given kind with the icons of its states (a list of icon names, one name,
     * or an icon), found in the given directory, sending the given command to the listener.
     */
    private static <B extends AbstractButton> B make(Class<B> kind, Messages text, Object icons, String directory,
            String command, ActionListener action, Messages description, int size) {
        // An Icon is withheld from the factory because iconOf would otherwise try to load an icon
        // named by its toString text; it is set directly on the button below instead. The factory
        // gets no action, so only the listener given here is attached.
        ButtonFactory factory = new ButtonFactory(text, description, directory, icons instanceof Icon ? null : icons, size,
                ButtonState.ENABLED, true, kind, null, null, null);
        // The cast holds because the factory instantiates kind itself.
        B button = kind.cast(factory.create());
        if (icons instanceof Icon icon) {
            button.setIcon(icon);
        }
        button.setActionCommand(command);
        if (action != null) {
            button.addActionListener(action);
        }
        return button;
    }

    public static JButton createButton(Messages text, Object icons, String directory, String command, ActionListener action,
            Messages description, int size) {
        return make(JButton.class, text, icons, directory, command, action, description, size);
    }

    public static JButton createButton(Messages text, String icon, String selectedIcon, String rolloverIcon, String pressedIcon,
            String directory, String command, ActionListener action, Messages description, int size) {
        // The four names go in the order iconOf reads them: normal, selected, rollover, pressed.
        return createButton(text, icons(icon, selectedIcon, rolloverIcon, pressedIcon), directory, command, action, description, size);
    }

    public static JButton create(Messages text, Object icons, String directory, String command, ActionListener action,
            Messages description, int size) {
        return createButton(text, icons, directory, command, action, description, size);
    }

    public static JButton create(Messages text, String icon, String selectedIcon, String rolloverIcon, String pressedIcon,
            String directory, String command, ActionListener action, Messages description, int size) {
        return createButton(text, icon, selectedIcon, rolloverIcon, pressedIcon, directory, command, action, description, size);
    }

    /** A button that stays pressed until pressed again; with icons it shows no radio mark. */
    public static JRadioButton createToggleButton(Messages text, Object icons, String directory, String command,
            ActionListener action, Messages description, int size) {
        // A JRadioButton given a normal icon draws it in place of its radio mark.
        return make(JRadioButton.class, text, icons, directory, command, action, description, size);
    }

    public static JRadioButton createToggleButton(Messages text, String icon, String selectedIcon, String rolloverIcon,
            String pressedIcon, String directory, String command, ActionListener action, Messages description, int size) {
        return createToggleButton(text, icons(icon, selectedIcon, rolloverIcon, pressedIcon), directory, command, action,
                description, size);
    }

    public static JRadioButton createToggle(Messages text, Object icons, String directory, String command,
            ActionListener action, Messages description, int size) {
        return createToggleButton(text, icons, directory, command, action, description, size);
    }

    public static JRadioButton createToggle(Messages text, String icon, String selectedIcon, String rolloverIcon,
            String pressedIcon, String directory, String command, ActionListener action, Messages description, int size) {
        return createToggleButton(text, icon, selectedIcon, rolloverIcon, pressedIcon, directory, command, action, description,
                size);
    }

    public static JRadioButton createRadioButton(Messages text, Object icons, String directory, String command,
            ActionListener action, Messages description, int size) {
        return createToggleButton(text, icons, directory, command, action, description, size);
    }

    public static JRadioButton createRadioButton(Messages text, String icon, String selectedIcon, String rolloverIcon,
            String pressedIcon, String directory, String command, ActionListener action, Messages description, int size) {
        return createToggleButton(text, icon, selectedIcon, rolloverIcon, pressedIcon, directory, command, action, description,
                size);
    }

    /** A toggle button that starts pressed or not. */
    public static JRadioButton createToggle(Messages text, Object icons, String directory, Messages description, int size,
            boolean selected) {
        // Passes no command and no listener, so the caller reads the selected state or adds
        // listeners itself.
        JRadioButton button = createToggleButton(text, icons, directory, null, null, description, size);
        button.setSelected(selected);
        return button;
    }

    /** A dialog button with a label, the icon named by a message (or none), running the action. */
    public static JButton create(Messages label, Messages icon, Action action) {
        // The icon message's text is a single name, so only the normal icon is loaded, from the
        // empty directory at the 16 pixel default; the action is attached as a plain listener.
        JButton button = createButton(label, icon == null ? null : icon.toString(), "", null, action, null, 0);
        button.setText(label == null ? null : label.toString());
        return button;
    }
}
