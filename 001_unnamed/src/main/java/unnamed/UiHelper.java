/*
 * Provides static Swing helpers that share a small class-wide state: a string table filled by the
 * static initializer and read through getString, a default foreground color, a reassignable button
 * border and a debug flag. The layout helpers build GridBagConstraints in which column 0 is a
 * narrow label column and every other column is a wide field column. Several recursive walkers
 * push a popup menu or an enabled state down a container tree, and they differ in which components
 * they skip. Color helpers read look-and-feel colors and derive shaded or contrasting variants.
 * Factory methods produce style builders, buttons, titled borders and item views. The static
 * initializer must fill the string table before any field that reads from it, such as the title
 * font, is set.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * # UiHelper
 *
 * Swing construction utilities and style factories.
 *
 * ## Responsibilities
 * - Build labeled form rows with field column bias.
 * - Bind change listeners to text components.
 * - Convert intermediate components to host frames.
 * - Apply/propagate popup menus and enabled states.
 * - Derive semantic color variants from primary colors.
 * - Generate button/label style presets.
 * - Configure buttons and panels.
 * - Manage taskbar progress indication.
 * - Attach path click handlers.
 *
 *
 * ## Usage Notes
 * - Intended as a static-only utility holder; instantiation prevented.
 * - Color shading methods clamp channel values to prevent overflow.
 * - Button styling applies consistent appearance (padding, contentAreaFilled).
 */
public class UiHelper {
    /**
     * Used only by the one-argument createTitledBorder as the default line thickness.
     */
    private static final int BORDER_THICKNESS = 2;
    private static final Color TITLE_BORDER_COLOR;
    private static final Font TITLE_FONT;
    /**
     * Public and reassignable; configureButton reads it at call time, so a new value affects only
     * buttons configured afterwards.
     */
    public static Border buttonBorder;
    private static final Insets LABEL_INSETS;
    private static final Insets FIELD_INSETS;
    /**
     * Null until setDefaultForeground or resetDefaultForeground runs, and setForegroundByState
     * applies it as it stands.
     */
    private static Color defaultForeground;
    private static final Color OK_COLOR;
    private static final Color WARNING_COLOR;
    private static final Color ERROR_COLOR;
    private static boolean debugFlag;
    private static final String[] ZERO_CHAR_STRINGS;

    static {
        // Holds 31 entries; getString indexes into this table, so every index used in this class
        // must lie between 0 and 30.
        String[] strings = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0015';
        int position = -1;
        int key = 1;
        boolean lastBlock = false;
        // Starts with the debug flag off, so isReleaseMode reports true until setDebugFlag(true)
        // is called.
        setDebugFlag(false);
        // Decodes the string table: each block holds length-prefixed chunks XORed with a rotating key.
        while (true) {
            position++;
            final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 'E';
            position = -1;
            key = 94;
            lastBlock = true;
        }
        // The table is published before TITLE_FONT is built, because getString reads this field
        // and would otherwise find it unset.
        ZERO_CHAR_STRINGS = strings;
        TITLE_BORDER_COLOR = Color.GRAY;
        // Style 1 is Font.BOLD; the family name comes from entry 10 of the table.
        TITLE_FONT = new Font(getString(10), 1, 14);
        buttonBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
        // Label insets pad only the right side and field insets only the left, so a label and its
        // field end up 10 pixels apart (5 + 5).
        LABEL_INSETS = new Insets(5, 0, 5, 5);
        FIELD_INSETS = new Insets(5, 5, 5, 0);
        OK_COLOR = Color.GREEN;
        WARNING_COLOR = new Color(220, 170, 0);
        ERROR_COLOR = Color.RED;
    }

    private UiHelper() {
        // Prevent instantiation
    }

    /**
     * Column 0 gets anchor WEST (17), fill BOTH (1), label insets and weightx 0.1. Any other
     * column gets anchor EAST (13), fill HORIZONTAL (2), field insets and weightx 1.0, so a field
     * column takes about ten times as much extra width as its label. Example: (0, 3) makes the
     * label cell of row 3 and (1, 3) makes its field.
     */
    public static GridBagConstraints createConstraints(final int gridx, final int gridy) {
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Each catch passes the same exception to unwrap, which returns it unchanged, so any
        // IllegalArgumentException propagates exactly as thrown.
        try {
            gridBagConstraints.gridx = gridx;
            try {
                gridBagConstraints.gridy = gridy;
                try {
                    gridBagConstraints.gridwidth = 1;
                    try {
                        gridBagConstraints.gridheight = 1;
                        try {
                            gridBagConstraints.anchor = (gridx == 0) ? 17 : 13;
                            try {
                                gridBagConstraints.fill = (gridx == 0) ? 1 : 2;
                                try {
                                    gridBagConstraints.insets = (gridx == 0) ? LABEL_INSETS : FIELD_INSETS;
                                    gridBagConstraints.weightx = ((gridx == 0) ? 0.1 : 1.0);
                                    gridBagConstraints.weighty = 1.0;
                                    return gridBagConstraints;
                                }
                                catch (IllegalArgumentException ex) {
                                    throw unwrap(ex);
                                }
                            }
                            catch (IllegalArgumentException ex2) {
                                throw unwrap(ex2);
                            }
                        }
                        catch (IllegalArgumentException ex3) {
                            throw unwrap(ex3);
                        }
                    }
                    catch (IllegalArgumentException ex4) {
                        throw unwrap(ex4);
                    }
                }
                catch (IllegalArgumentException ex5) {
                    throw unwrap(ex5);
                }
            }
            catch (IllegalArgumentException ex6) {
                throw unwrap(ex6);
            }
        }
        catch (IllegalArgumentException ex7) {
            throw unwrap(ex7);
        }
    }

    /**
     * Applies the same column rules as the two-argument form but allows a span; the label or field
     * choice depends only on gridx, so a span that starts at column 0 is styled as a label.
     */
    public static GridBagConstraints createConstraints(final int gridx, final int gridy, final int gridwidth, final int gridheight) {
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        try {
            gridBagConstraints.gridx = gridx;
            try {
                gridBagConstraints.gridy = gridy;
                try {
                    gridBagConstraints.gridwidth = gridwidth;
                    try {
                        gridBagConstraints.gridheight = gridheight;
                        try {
                            gridBagConstraints.anchor = (gridx == 0) ? 17 : 13;
                            try {
                                gridBagConstraints.fill = (gridx == 0) ? 1 : 2;
                                try {
                                    gridBagConstraints.insets = (gridx == 0) ? LABEL_INSETS : FIELD_INSETS;
                                    gridBagConstraints.weightx = ((gridx == 0) ? 0.1 : 1.0);
                                    gridBagConstraints.weighty = 1.0;
                                    return gridBagConstraints;
                                }
                                catch (IllegalArgumentException ex) {
                                    throw unwrap(ex);
                                }
                            }
                            catch (IllegalArgumentException ex2) {
                                throw unwrap(ex2);
                            }
                        }
                        catch (IllegalArgumentException ex3) {
                            throw unwrap(ex3);
                        }
                    }
                    catch (IllegalArgumentException ex4) {
                        throw unwrap(ex4);
                    }
                }
                catch (IllegalArgumentException ex5) {
                    throw unwrap(ex5);
                }
            }
            catch (IllegalArgumentException ex6) {
                throw unwrap(ex6);
            }
        }
        catch (IllegalArgumentException ex7) {
            throw unwrap(ex7);
        }
    }

    /**
     * Convenience form that passes false as the flag handed to DocumentBinding.
     */
    public static void addChangeListener(final JTextComponent textComponent, final ChangeListener changeListener) {
        addChangeListener(textComponent, changeListener, false);
    }

    public static void addChangeListener(final JTextComponent textComponent, final ChangeListener changeListener, final boolean flag) {
        // A null argument fails here with NullPointerException before any listener is registered.
        Objects.requireNonNull(textComponent);
        Objects.requireNonNull(changeListener);
        // One binding object is shared by the property listener and the documents, so it can be
        // removed from the old document and added to the new one.
        final DocumentBinding documentBinding = new DocumentBinding(changeListener, textComponent, flag);
        // Move the document listener along when the component's document is replaced
        textComponent.addPropertyChangeListener(getString(21), propertyChangeEvent -> {
            final Document document = (Document)propertyChangeEvent.getOldValue();
            final Document body = (Document)propertyChangeEvent.getNewValue();
            // Either value may be null, for example when a document is first set or cleared.
            if (document != null) {
                document.removeDocumentListener(documentBinding);
            }
            if (body != null) {
                body.addDocumentListener(documentBinding);
            }
            // Notifies once after the swap with a null event, because replacing the document
            // changes the shown text without any edit event on the new document.
            documentBinding.changedUpdate(null);
        });
        // Attaches to the document present at bind time; later replacements are handled by the
        // property listener above.
        final Document document = textComponent.getDocument();
        if (document != null) {
            document.addDocumentListener(documentBinding);
        }
    }

    /**
     * Returns the component itself if it is a JFrame, and otherwise recurses on its enclosing
     * window. The walk ends either at a JFrame or at a null window, which throws
     * IllegalArgumentException with entry 0 as its message.
     */
    public static Frame toFrame(final Component component) {
        try {
            if (component == null) {
                try {
                    throw new IllegalArgumentException(getString(0));
                }
                catch (IllegalArgumentException ex) {
                    throw unwrap(ex);
                }
            }
            try {
                if (component instanceof JFrame) {
                    return (JFrame)component;
                }
                return toFrame(SwingUtilities.windowForComponent(component));
            }
            catch (IllegalArgumentException ex2) {
                throw unwrap(ex2);
            }
        }
        catch (IllegalArgumentException ex3) {
            throw unwrap(ex3);
        }
    }

    /**
     * Climbs getParent links until it meets a Window. A component that is not inside any window
     * reaches null and gets JOptionPane's root frame instead.
     */
    public static Window getWindowOf(final Component component) {
        try {
            if (component == null) {
                try {
                    return JOptionPane.getRootFrame();
                }
                catch (IllegalArgumentException ex) {
                    throw unwrap(ex);
                }
            }
            try {
                if (component instanceof Window) {
                    return (Window)component;
                }
                return getWindowOf(component.getParent());
            }
            catch (IllegalArgumentException ex2) {
                throw unwrap(ex2);
            }
        }
        catch (IllegalArgumentException ex3) {
            throw unwrap(ex3);
        }
    }

    /**
     * Editable form; delegates with editable set to true.
     */
    public static ItemView createItem(final BindingType bindingType, final ValueModel model, final double n, final String s, final Messages messages) {
        return createItem(bindingType, model, n, s, messages, true);
    }

    public static ItemView createItem(final BindingType bindingType, final ValueModel model, final double n, final String s, final Messages messages, final boolean editable) {
        // The model and the number are wrapped in a ModelValue behind a Placeholder, and that
        // placeholder is what the accessors read and write.
        final Placeholder placeholder = new Placeholder<>(new ModelValue<>(model, n));
        BoundProperty property;
        // Editable items get a setter that writes through setValue and a visibility that is always
        // ENABLED; read-only items get only the getter, which reads with a null EditContext.
        if (editable) {
            property = Accessor.forProperty(bindingType, s, target -> target.getValue((EditContext) null), (target, enabled) -> target.setValue(null, enabled, true), target -> Visibility.ENABLED);
        }
        else {
            property = Accessor.forReadOnlyProperty(bindingType, s, target -> target.getValue((EditContext) null));
        }
        // Every item uses the default style, whatever its binding type.
        final LayoutBuilder layoutBuilder = createDefaultStyle();
        final TransparencyItem transparencyItem = new TransparencyItem(messages, property, placeholder, layoutBuilder);
        return new ItemView(transparencyItem);
    }

    /**
     * Unlike createTitledBorder, uses the title as given, without translation, on a one-pixel
     * line.
     */
    public static Border createTitledLineBorder(final Color color, final String s) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), s);
    }

    /**
     * Only descendants receive the menu, not the container passed in. Because every JComponent is
     * also a Container, the walk covers the whole tree, including children of plain AWT
     * containers.
     */
    public static void applyPopupMenu(final Container container, final JPopupMenu componentPopupMenu) {
        final Component[] components;
        final int length = (components = container.getComponents()).length;
        for (int i = 0; i < length; i++) {
            final Component component = components[i];
            if (component instanceof JComponent) {
                ((JComponent)component).setComponentPopupMenu(componentPopupMenu);
            }
            if (component instanceof Container) {
                applyPopupMenu((Container)component, componentPopupMenu);
            }
        }
    }

    /**
     * Changes descendants only, and the container passed in keeps its state; plain AWT components
     * are left as they are but their children are still visited.
     */
    public static void setEnabledRecursive(final Container container, final boolean enabled) {
        final Component[] components;
        final int length = (components = container.getComponents()).length;
        for (int i = 0; i < length; i++) {
            final Component component = components[i];
            if (component instanceof JComponent) {
                ((JComponent)component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                setEnabledRecursive((Container)component, enabled);
            }
        }
    }

    /**
     * Works like setEnabledRecursive, except that a JComponent whose name equals entry 20 is
     * always disabled, even when enabled is true. Its children are still given the requested
     * state.
     */
    public static void setEnabledSkippingNamed(final Container container, final boolean enabled) {
        final Component[] components;
        final int length = (components = container.getComponents()).length;
        String name = null;
        boolean matches = false;
        for (int i = 0; i < length; i++) {
            final Component component = components[i];
            if (component instanceof JComponent) {
                name = ((JComponent)component).getName();
                // name and matches are reused across iterations, and each JComponent overwrites
                // both before they are read.
                matches = (name != null && name.equals(getString(20)));
                if (matches) {
                    ((JComponent)component).setEnabled(false);
                }
                else {
                    ((JComponent)component).setEnabled(enabled);
                }
            }
            if (component instanceof Container) {
                setEnabledSkippingNamed((Container)component, enabled);
            }
        }
    }

    /**
     * Direct children take the requested state. For each child container, a JPanel whose tooltip
     * equals entry 8 has all its descendants disabled, while the panel itself keeps the state set
     * just above. Other containers pass the requested state down through setEnabledRecursive.
     */
    public static void setEnabledSkippingTooltip(final Container container, final boolean enabled) {
        final Component[] components;
        final int length = (components = container.getComponents()).length;
        String toolTip = null;
        boolean matches = false;
        for (int i = 0; i < length; i++) {
            final Component component = components[i];
            if (component instanceof JComponent) {
                ((JComponent)component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                // Reset for each child, so one panel's tooltip is never tested against the next
                // container.
                toolTip = "";
                matches = false;
                if (component instanceof JPanel) {
                    toolTip = ((JPanel)component).getToolTipText();
                }
                matches = (toolTip != null && toolTip.equals(getString(8)));
                if (matches) {
                    setEnabledRecursive((Container)component, false);
                }
                else {
                    setEnabledRecursive((Container)component, enabled);
                }
            }
        }
    }

    /**
     * A component that is an instance of clazz is skipped together with its whole subtree, so
     * passing JButton.class leaves every button as it was. A null clazz skips nothing and behaves
     * like setEnabledRecursive.
     */
    public static <T extends Component> void setEnabledForType(final Container container, final boolean enabled, final Class<T> clazz) {
        final Component[] components;
        final int length = (components = container.getComponents()).length;
        for (int i = 0; i < length; i++) {
            final Component component = components[i];
            if (clazz != null && clazz.isInstance(component)) {
                continue;
            }
            if (component instanceof JComponent) {
                ((JComponent)component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                setEnabledForType((Container)component, enabled, clazz);
            }
        }
    }

    public static void setDefaultForeground(final Color color) {
        UiHelper.defaultForeground = color;
    }

    public static Color getPrimaryColor() {
        // Looks up a look-and-feel color by the key in entry 28; UIManager returns null when the
        // key is absent.
        return UIManager.getColor(getString(28));
    }

    public static Color getSecondaryColor() {
        return UIManager.getColor(getString(15));
    }

    public static Color getBorderColor() {
        return UIManager.getColor(getString(12));
    }

    /**
     * Sets the default foreground to the primary look-and-feel color, read at the moment of the
     * call.
     */
    public static void resetDefaultForeground() {
        UiHelper.defaultForeground = getPrimaryColor();
    }

    public static Color shadeColor(final Color color, final ColorChannel colorChannel) {
        // Defaults: raises the chosen channel by 0.1 and lowers the other two by 0.2.
        return shadeColor(color, colorChannel, 0.1f, 0.2f);
    }

    /**
     * Raises the chosen channel by {@code n} and lowers the other two by {@code n2};
     * returns null for channels other than red, green and blue.
     */
    @Nullable
    public static Color shadeColor(final Color color, final ColorChannel colorChannel, final float n, final float n2) {
        // Channels are scaled to 0..1 so the float Color constructor can be used, and each result
        // is clamped back into that range.
        final float red = color.getRed() / 255.0f;
        final float green = color.getGreen() / 255.0f;
        final float blue = color.getBlue() / 255.0f;
        switch (colorChannel) {
            case RED: {
                // Example: black shaded toward RED gives a red channel of 0.1, which scales to 26,
                // while green and blue clamp at 0, giving (26, 0, 0).
                return new Color(Math.min(red + n, 1.0f), Math.max(green - n2, 0.0f), Math.max(blue - n2, 0.0f));
            }
            case GREEN: {
                return new Color(Math.max(red - n2, 0.0f), Math.min(green + n, 1.0f), Math.max(blue - n2, 0.0f));
            }
            case BLUE: {
                return new Color(Math.max(red - n2, 0.0f), Math.max(green - n2, 0.0f), Math.min(blue + n, 1.0f));
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Strongly boosts blue and lowers red and green by 0.4; a white primary gives (153, 153, 255).
     * The look-and-feel must define the primary key, because shadeColor reads the channels of the
     * result.
     */
    public static Color getHighlightColor() {
        final Color str_temp_UH1 = getPrimaryColor();
        return shadeColor(str_temp_UH1, ColorChannel.BLUE, 0.9f, 0.4f);
    }

    public static Color contrastingText(final Color color) {
        // Computes a weighted brightness on a 0..255 scale in which green counts most. Example:
        // pure red scores 76.2 and gets white text, while yellow (255, 255, 0) scores 225.9 and
        // gets black. The largest possible sum, 255000, fits easily in an int.
        final double n = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000.0f;
        return (n >= 128.0) ? Color.black : Color.white;
    }

    /**
     * Codes 3, 2 and 1 select the error, warning and OK colors. Any other value, including 0 and
     * negative numbers, falls back to defaultForeground.
     */
    public static void setForegroundByState(final JComponent component, final int n) {
        switch (n) {
            case 3: {
                component.setForeground(ERROR_COLOR);
                break;
            }
            case 2: {
                component.setForeground(WARNING_COLOR);
                break;
            }
            case 1: {
                component.setForeground(OK_COLOR);
                break;
            }
            default: {
                component.setForeground(UiHelper.defaultForeground);
                break;
            }
        }
    }

    /**
     * Each style is built from three table entries, and only createSuffixStyle builds on another
     * style.
     */
    public static LayoutBuilder createPrimaryStyle() {
        return new LayoutBuilder(getString(3), getString(19), getString(7));
    }

    public static LayoutBuilder createSecondaryStyle() {
        return new LayoutBuilder(getString(14), getString(25), getString(6));
    }

    public static LayoutBuilder createDefaultStyle() {
        return new LayoutBuilder(getString(13), getString(23), getString(17));
    }

    /** The layout of a property row: the default style. */
    public static LayoutBuilder defaultLayout() {
        return createDefaultStyle();
    }

    public static LayoutBuilder createWarningStyle() {
        return new LayoutBuilder(getString(5), getString(29), getString(26));
    }

    public static LayoutBuilder createSuffixStyle() {
        // Built from a new default style, with entry 1 added as a suffix.
        return new LayoutBuilder(createDefaultStyle()).withSuffix(getString(1));
    }

    public static LayoutBuilder createErrorStyle() {
        return new LayoutBuilder(getString(24), getString(9), getString(4));
    }

    public static LayoutBuilder createInfoStyle() {
        return new LayoutBuilder(getString(11), getString(22), getString(27));
    }

    public static LayoutBuilder createSuccessStyle() {
        return new LayoutBuilder(getString(30), getString(18), getString(16));
    }

    public static ComponentConfig createReadOnlyArea() {
        // Describes a JTextArea in READ_ONLY state with empty messages, passing entry 2 as the
        // last argument.
        return new ComponentConfig(Messages.EMPTY, Messages.EMPTY, Visibility.READ_ONLY, JTextArea.class, null, true, null, getString(2));
    }

    /**
     * Labels are always enabled, whatever the visibility. Text components stay enabled and show
     * the state through editability, so read-only text is not greyed out. Any other component is
     * enabled only for Visibility.ENABLED.
     */
    public static void applyEditState(final JComponent component, final Visibility visibility) {
        try {
            if (component instanceof JLabel) {
                try {
                    component.setEnabled(true);
                    return;
                }
                catch (IllegalArgumentException ex) {
                    throw unwrap(ex);
                }
            }
            try {
                if (component instanceof JTextComponent) {
                    try {
                        component.setEnabled(true);
                        try {
                            ((JTextComponent)component).setEditable(visibility == Visibility.ENABLED);
                        }
                        catch (IllegalArgumentException ex2) {
                            throw unwrap(ex2);
                        }
                        return;
                    }
                    catch (IllegalArgumentException ex3) {
                        throw unwrap(ex3);
                    }
                }
                component.setEnabled(visibility == Visibility.ENABLED);
            }
            catch (IllegalArgumentException ex4) {
                throw unwrap(ex4);
            }
        }
        catch (IllegalArgumentException ex5) {
            throw unwrap(ex5);
        }
    }

    public static JButton createButton(final String text, final String iconName, final int iconSize, final String toolTipText) {
        // Plain and toggle buttons share configureButton, so both get the same icons, padding and
        // border.
        return configureButton(text, iconName, iconSize, toolTipText, new JButton());
    }

    public static JToggleButton createToggleButton(final String text, final String iconName, final int iconSize, final String toolTipText) {
        return configureButton(text, iconName, iconSize, toolTipText, new JToggleButton());
    }

    public static <T extends AbstractButton> T configureButton(final String text, final String iconName, final int iconSize, final String toolTipText, final T button) {
        button.setText(text);
        button.setIcon(IconLoader.loadIcon(iconName, iconSize));
        // The rollover icon is loaded at 1.2 times the size, truncated to an int: size 16 gives 19
        // and size 20 gives 24.
        button.setRolloverIcon(IconLoader.loadIcon(iconName, (int)(iconSize * 1.2)));
        // Alignment 0 is SwingConstants.CENTER, set on both axes.
        button.setHorizontalAlignment(0);
        button.setVerticalAlignment(0);
        button.setToolTipText(toolTipText);
        button.setMargin(new Insets(0, 0, 0, 0));
        // Read from the public field at call time, so every button configured before a
        // reassignment keeps the old border.
        button.setBorder(UiHelper.buttonBorder);
        button.setFocusPainted(false);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Returns true only when both arguments are given and the platform taskbar is supported;
     * otherwise nothing changes and the result is false.
     */
    public static boolean setTaskbarProgress(@Nullable final Window window, @Nullable final Float n) {
        try {
            if (!(window == null || n == null) && Taskbar.isTaskbarSupported()) {
                try {
                    final Taskbar taskbar = Taskbar.getTaskbar();
                    // The state is set to NORMAL before each value, so the bar shows even if the
                    // window was left in another state.
                    taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
                    // The float is truncated toward zero, so 42.9 becomes 42.
                    taskbar.setWindowProgressValue(window, n.intValue());
                    return true;
                }
                catch (IllegalArgumentException ex) {
                    throw unwrap(ex);
                }
            }
            return false;
        }
        catch (IllegalArgumentException ex2) {
            throw unwrap(ex2);
        }
    }

    public static void bindPathClick(@NonNull final Component component, @NonNull final Component component2, @NonNull final Path path) {
        // The listener goes on the second component, while the first one is handed to
        // PathClickListener together with the path.
        component2.addMouseListener(new PathClickListener(path, component));
    }

    /**
     * Walks up from the current focus owner. Returns true when the component is the focus owner or
     * one of its ancestors, and false when nothing has focus.
     */
    public static boolean isFocusWithin(@NonNull final Component component) {
        Component component2 = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        while (component2 != null) {
            if (component2 == component) {
                return true;
            }
            component2 = component2.getParent();
        }
        return false;
    }

    public static TitledBorder createTitledBorder(final String title, final Color color, final int thickness, final Font font) {
        // The title goes through Messages2.translate; justification 1 and position 2 are
        // TitledBorder.LEFT and TitledBorder.TOP.
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), Messages2.translate(title), 1, 2, font);
    }

    public static TitledBorder createTitledBorder(final String title) {
        // Defaults: a gray two-pixel line and the bold 14-point title font.
        return createTitledBorder(title, UiHelper.TITLE_BORDER_COLOR, UiHelper.BORDER_THICKNESS, UiHelper.TITLE_FONT);
    }

    /**
     * getListenerList holds pairs of listener class and listener, so the loop steps by two and
     * tests the even slots. It runs from the last pair back to the first, so the most recently
     * added listener is notified first; for 6 entries, i takes 4, 2 and 0. Entries registered
     * under other listener classes are skipped.
     */
    public static void fireChangeEvent(final EventListenerList list, final ChangeEvent changeEvent) {
        final Object[] listenerList;
        for (int max_window = (listenerList = list.getListenerList()).length, i = max_window - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ChangeListener.class) {
                ((ChangeListener)listenerList[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    public static void setDebugFlag(final boolean debugFlag) {
        UiHelper.debugFlag = debugFlag;
    }

    public static boolean isDebugFlag() {
        return UiHelper.debugFlag;
    }

    public static boolean isReleaseMode() {
        // Release mode is the negation of the debug flag, so the two can never both be true.
        return !isDebugFlag();
    }

    private static String getString(int index) {
        // Valid indices are 0 to 30; any other index throws ArrayIndexOutOfBoundsException.
        return ZERO_CHAR_STRINGS[index];
    }

    // Returns the given exception unchanged so callers can rethrow it
    private static <T extends Throwable> T unwrap(final T throwable) {
        return throwable;
    }

    /** Sets up a path chooser of a settings page: whether the project's name is appended to its path. */
    public static void configure(PathChooser chooser, boolean appendName) {
        chooser.setAppendName(appendName);
    }

	/** Enables or disables the component and every component inside it. */
	public static void setEnabledDeep(Component component, boolean enabled) {
		// Unlike setEnabledRecursive, changes the component itself and plain AWT children too, not
		// only JComponents.
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabledDeep(child, enabled);
			}
		}
	}
}
