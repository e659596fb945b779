/*
 * Base for editors that bind one Swing component to one Column of a ColumnFactory settings store
 * reached through a ValueContext. The component is created lazily on the first getComponent call,
 * gets a ComponentWatcher, and is refreshed so that its tooltip and enabled state follow the
 * context. Values flow in through accept or update, then convert, then apply, and flow out through
 * get and getModel. Edits are written back through setValue, which checks the binding mode, skips
 * equal values and stores toStored(value). A shared running flag, together with synchronized
 * methods, makes nested update or setValue calls return at once, so a write made while applying
 * does not loop. Clipboard copy and paste and the merging of child context-menu items are also
 * provided here.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

abstract class ValueEditor<T> implements Consumer<T>, Supplier<T> {
    /**
     * Both keys are assigned from entries 1 and 6 of the decoded table at the end of the static
     * initializer.
     */
    public static final String nameKey;
    public static final String labelKey;
    /**
     * Any Observable this observer is registered with triggers a full refresh; the notification
     * argument is ignored.
     */
    final Observer observer;
    protected final MouseListener mouseListener;
    /**
     * Re-entrancy guard shared by update and setValue; it is true only while one of them is
     * running.
     */
    private AtomicBoolean running;
    private JComponent component;
    protected JComponent view;
    @NonNull
    protected final ValueContext context;
    /**
     * Twelve decoded strings used as log messages, a format string, a label prefix and the two
     * public keys.
     */
    private static final String[] strings;

    static {
        final String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\r';
        int position = -1;
        // First block's key; the second block switches to 117, and both use the seven-entry mask
        // table below.
        int key = 48;
        boolean lastBlock = false;
        // Each part after the first is preceded by a char holding its length;
        // characters are XOR-masked with the block key and a seven-entry table.
        while (true) {
            final char[] chars = data.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Parts are stored in reading order, so each fixed index names one message.
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Moves on to the second block with a first part of length 18; lastBlock ends the loop
            // after that block.
            data = "";
            dataLength = data.length();
            partLength = '\u0012';
            position = -1;
            key = 117;
            lastBlock = true;
        }
        strings = decoded;
        // Must come after strings is filled, because both keys are copied from it.
        nameKey = strings[1];
        labelKey = strings[6];
    }

    protected boolean isRunning() {
        return this.running.get();
    }

    protected void setRunning(final boolean b) {
        this.running.set(b);
    }

    public final ColumnFactory getSettings() {
        return this.context.getSettings();
    }

    protected ValueContext getContext() {
        return this.context;
    }

    /**
     * The listener fields are set before the null check. A null context throws
     * IllegalArgumentException with message strings[11].
     */
    protected ValueEditor(@NonNull final ValueContext context) {
        this.observer = this::onObservableChanged;
        this.mouseListener = new EditorMouseListener(this);
        this.running = new AtomicBoolean(false);
        if (context == null) {
            throw new IllegalArgumentException(strings[11]);
        }
        this.context = context;
    }

    @Deprecated
    protected void refresh(final RefreshSignal signal) {
        final String text = this.getText();
        final JComponent component = this.getComponent();
        // An empty text gives a null tooltip, which removes any tooltip.
        final String toolTipText = CollectionUtil.isEmpty(text) ? null : text;
        component.setToolTipText(toolTipText);
        // The component is enabled only in the ENABLED state; every other state disables it.
        final boolean enabled = this.getState() == ButtonState.ENABLED;
        this.getComponent().setEnabled(enabled);
    }

    public JComponent getComponent() {
        // The component is stored before refresh runs, so refresh's own getComponent call returns
        // it instead of creating another one.
        if (this.component == null) {
            this.component = this.createComponent();
            final ComponentWatcher componentWatcher = new ComponentWatcher(this);
            this.component.addAncestorListener(componentWatcher);
            this.component.addComponentListener(componentWatcher);
            this.refresh(null);
        }
        return this.component;
    }

    protected abstract JComponent createComponent();

    String getLabel(final int i) {
        // The result is strings[9] followed by the number; for i = 3 it is that prefix plus "3".
        return strings[9] + i;
    }

    protected DialogLayout createPolicy() {
        return new DialogLayout();
    }

    protected final BindingType getMode() {
        return this.context.getMode();
    }

    protected final Column getProperty() {
        return this.context.getAttribute();
    }

    @NonNull
    protected Messages resolveValue() {
        final Messages header;
        // When hasValue(header, true) holds, returns an ItemIcon built from the property name;
        // otherwise returns the label key itself.
        return CollectionUtil.hasValue(header = this.getContext().getLabelKey(), true) ? new ItemIcon(this.getProperty().name()) : header;
    }

    protected String getText() {
        final Messages localizedText = this.getContext().getNameKey();
        // When hasValue holds, the text is derived from the property; otherwise the name key's own
        // text is returned.
        if (CollectionUtil.hasValue(localizedText, true)) {
            String source = "";
            final Column property;
            // For a Divider, its source name is used. If that name is empty, the stored value is
            // read, and a null or empty value falls back to the divider's fallback text.
            if ((property = this.getProperty()) instanceof Divider) {
                final Divider divider = (Divider) property;
                source = divider.source().name();
                if (CollectionUtil.isEmpty(source)) {
                    final Object read = this.context.getSettings().read(divider);
                    if (read == null || read.toString().isEmpty()) {
                        return divider.fallback().toString();
                    }
                    source = this.context.getSettings().read(divider).toString();
                }
            }
            // A property that is not a Divider, or that has an empty source, gives the property's
            // name.
            return CollectionUtil.isEmpty(source) ? this.getProperty().name() : source;
        }
        return localizedText.toString();
    }

    protected abstract void apply(final T p0);

    @Override
    public final void accept(final T t) {
        this.update(t);
    }

    /**
     * A call made while another update or setValue is running returns without applying. The
     * finally block clears the flag even when apply throws.
     */
    public final synchronized void update(final T t) {
        if (this.isRunning()) {
            return;
        }
        try {
            this.setRunning(true);
            this.apply(this.convert(t));
        } finally {
            this.setRunning(false);
        }
    }

    @Override
    public final T get() {
        return this.getModel();
    }

    protected abstract T getModel();

    public abstract T getFallback();

    protected final Object getStoredValue() {
        return this.getSettings().read(this.getProperty());
    }

    /**
     * Identity hooks that subclasses can override: convert changes incoming values before apply,
     * and toStored changes values before they are written.
     */
    T convert(final T t) {
        return t;
    }

    Object toStored(final T t) {
        return t;
    }

    /**
     * Clicking a button editor ends here, writing the fallback through the same path as user
     * edits.
     */
    protected final void setDefault() {
        this.setValue(this.getFallback());
    }

    protected final synchronized void setValue(final T name) {
        // The flag is read before the guard; a nonzero value makes a successful write return right
        // after writing.
        final int disable = Flags.current();
        if (this.isRunning()) {
            return;
        }
        try {
            this.setRunning(true);
            if (this.getMode().accepts(name)) {
                final Column property = this.getProperty();
                final ColumnFactory settings = this.getSettings();
                // An equal stored value leaves the settings untouched and produces no log.
                if (CollectionUtil.isEqual(settings.read(property), name)) {
                    return;
                }
                settings.write(this.getProperty(), this.toStored(name), true);
                if (disable != 0) {
                    return;
                }
            }
            // When the mode rejects the value, HYPERPATH returns silently and every other mode
            // logs the attribute, the mode and the value.
            if (this.getMode() == BindingType.HYPERPATH) {
                return;
            }
            Log2.logger.error(strings[10] + this.context.getAttribute() + strings[4] + this.getMode() + strings[0] + name);
        } catch (Exception | Error error) {
            Log2.logger.error(Log2.withMessage(error, strings[5] + this.context.getAttribute() + strings[8]));
        } finally {
            this.setRunning(false);
        }
    }

    protected ButtonState getState() {
        return this.context.getState();
    }

    protected void attachListener(final Component component) {
        // Removing before adding keeps repeated calls from registering the same listener twice.
        component.removeMouseListener(this.mouseListener);
        component.addMouseListener(this.mouseListener);
    }

    protected final boolean applyToChildren(final ChildProvider childProvider) {
        final int disable = Flags.current();
        Log2.logger.debug(strings[3]);
        final List<ValueEditor> children = childProvider.children();
        final ArrayList list = new ArrayList();
        final Iterator<ValueEditor> iterator = children.iterator();
        // Without the flag the first child is taken before hasNext is checked.
        boolean skipCheck = disable == 0;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            // Items from all children are merged into one list, and a null list from a child is
            // skipped.
            final List<MenuEntry> items = iterator.next().getItems();
            if (items != null) {
                list.addAll(items);
            }
        }
        // Returns false when no child offers items, so no menu is shown.
        if (list.isEmpty()) {
            return false;
        }
        new ContextRequest(ContextProvider.toArray(list), childProvider).showMenu();
        return true;
    }

    public List<MenuEntry> getItems() {
        // By default an editor offers no menu items to applyToChildren.
        return new ArrayList<MenuEntry>(0);
    }

    protected void copyValue(final int n) {
        final Object value = this.getSettings().read(this.getProperty());
        // The stored value is formatted with the strings[2] format and placed on the system
        // clipboard with no owner.
        final StringSelection selection = new StringSelection(String.format(strings[2], value));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
    }

    protected boolean pasteValue() {
        final boolean write;
        // Clipboard text is written to this editor's column; a false result is logged with
        // strings[7] and returned to the caller.
        if (!(write = this.getSettings().write(this.getProperty(), (String) ClipboardUtils.getContents2(DataFlavor.stringFlavor), true))) {
            Log2.logger.error(strings[7]);
        }
        return write;
    }

    private void onObservableChanged(final Observable observable, final Object o) {
        this.refresh(null);
    }
}
