/*
 * Builds the settings tree that an item-group dialog shows for one column, and a text description
 * of that tree. getChildren assembles three groups: a header group from getGroup, a detail group
 * from getEntries, and an action row from getActionRow. buildComponent turns those groups into a
 * panel, and describe walks them to collect description lines. Row builders take ButtonState
 * arguments, and a HIDDEN state usually puts the shared EMPTY row in the slot instead of a real
 * row. Labels come from a static string table that the static initializer fills before it creates
 * EMPTY, layout and groupTitle, because all three read from that table.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import itemgroup.ItemProvider;
import itemgroup.Setting;

/**
 * Everything shared between instances lives in the static fields below, so every subclass instance
 * sees the same placeholder row, layouts and flags.
 */
public abstract class ItemGroupProvider implements ItemProvider {
    /**
     * Placeholder row that fills a slot whenever a row is hidden or a draw mode has no row of its
     * own. It is built once from a table label, ColumnFactory.DEFAULT and a Marker holding null.
     */
    public static final ItemRow EMPTY;
    public static final int STYLE_PLAIN = 1;
    public static final int STYLE_BOLD = 2;
    public static final int STYLE_ITALIC = 3;
    /**
     * One instance is handed to every CommandSetting that createLocalizeItem builds, so a change
     * to it reaches every localize row.
     */
    protected static DialogLayout layout;
    /**
     * Set to 32 in the static block and used as the button size for the draw-mode and localize
     * buttons; createActionRow passes its own literal 32.
     */
    protected static int iconSize;
    /**
     * Layout of the outer group that getGroup returns; its footer and hint are set to empty
     * strings.
     */
    static DialogLayout groupTitle;
    /**
     * Starts false and is attached to every footer group through withFlag. Being static, it is one
     * object for all instances.
     */
    private static AtomicBoolean pendingFlag;
    /**
     * Starts true and is attached to the group that getEntries returns; like pendingFlag it is
     * shared by all instances.
     */
    private static AtomicBoolean readyFlag;

    /**
     * Label table of 55 entries filled once by the static block; indexes 0 to 54 are read
     * throughout the class.
     */
    private static final String[] strings;

    static {
        // Decodes the string table
        String[] decoded = new String[55];
        // Next free slot in decoded; it goes up by one per decoded chunk.
        int count = 0;
        String data = "";
        // Chunk length starts at 11 and pos starts at -1, so the first ++pos reads the chunk
        // starting at index 0.
        int dataLength = "".length();
        char chunkLength = 11;
        int pos = -1;

        // Labelled so that the inner switch can continue or leave the outer loop directly.
        chunks:
        while (true) {
            int key = 126;
            ++pos;
            String chunk = data.substring(pos, pos + chunkLength);
            // A phase of -1 marks the first data string and 0 marks the second; the switch below
            // picks how to move on with it.
            int phase = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;

                do {
                    // Each character is XORed with key ^ mask, where mask cycles through seven
                    // fixed values by index % 7. For example, index 9 gives 9 % 7 = 2, mask 39,
                    // and with key 126 the XOR value is 126 ^ 39 = 89.
                    char current = chars[index];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 28;
                            break;
                        case 1:
                            mask = 105;
                            break;
                        case 2:
                            mask = 39;
                            break;
                        case 3:
                            mask = 115;
                            break;
                        case 4:
                            mask = 101;
                            break;
                        case 5:
                            mask = 89;
                            break;
                        default:
                            mask = 18;
                    }

                    chars[index] = (char) (current ^ (key ^ mask));
                    ++index;
                } while (chars.length > index);

                // Interned so that equal labels share one String instance.
                String value = (new String(chars)).intern();
                switch (phase) {
                    case 0:
                        // Second string: after storing, the character just past the chunk gives
                        // the next chunk's length. Decoding goes on with key 26 until the string
                        // ends, and then both loops are left.
                        decoded[count++] = value;
                        pos += chunkLength;
                        if (pos < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break chunks;
                    default:
                        // First string: while data remains, the outer loop restarts with key 126.
                        // Once it runs out, the variables are reset to the second string and
                        // control falls through to the key-26 path.
                        decoded[count++] = value;
                        pos += chunkLength;
                        if (pos < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue chunks;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = 11;
                        pos = -1;
                        break;
                }

                key = 26;
                ++pos;
                chunk = data.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }

        // Assigned before the statements below because EMPTY, layout and groupTitle all read
        // labels from the table.
        strings = decoded;
        EMPTY = new ItemRow(new Messages(strings[7]), ColumnFactory.DEFAULT, new Marker(null), null);
        layout = new DialogLayout().title(strings[54]);
        iconSize = 32;
        groupTitle = new DialogLayout().title(strings[33]).header(strings[13]).footer("").hint("");
        // The two flags start in opposite states: footer groups get the false flag and the entries
        // group gets the true one.
        pendingFlag = new AtomicBoolean(false);
        readyFlag = new AtomicBoolean(true);
    }

    /**
     * Constructs a component hierarchy
     *
     * @param column {@link ColumnFactory}
     *
     * @return a populated component hierarchy
     */
    @Override
    public JComponent buildComponent(ColumnFactory column) {
        // getChildren builds new Setting objects on every call, so each panel built here gets its
        // own rows.
        return Layouts.buildPanel(getChildren(column));
    }

    /**
     * Returns settings for the factory
     *
     * @param column to be linked to the new setting
     * @return an array of items, columns or groups
     * @see Setting
     */
    @Override
    public Setting[] getChildren(ColumnFactory column) {
        // Each part is wrapped in an ItemGroup with a null title. describe relies on this order,
        // appending header, detail and actions in turn.
        return new Setting[]{
                new ItemGroup(null, new Setting[]{getGroup(column)}),     // header - 0
                new ItemGroup(null, getEntries(column)),                  // detail - 1
                new ItemGroup(null, new Setting[]{getActionRow(column)}), // actions - 2
        };

    }

    /**
     * Describes the accessor info
     *
     * @param column the current column
     * @return a string representation of the accessor
     */
    @Override
    public String describe(@NonNull ColumnFactory column) {
        int flag = Flags.next();
        // Lines are collected in order: five fixed header lines, one title line, then whatever
        // each child group appends.
        List lines = new ArrayList();
        addHeaderLines(lines);
        String value = column.title();
        // The column title follows a fixed table prefix; column must be non-null, since title() is
        // called on it directly.
        lines.add(strings[17] + value);
        Setting[] children = getChildren(column);
        int count = children.length;

        for (int i = 0; (flag != 0 && i == 0) || i < count; ++i) {
            // Each child appends at depth 0, so the nesting depth inside the groups is up to
            // appendDescription.
            children[i].appendDescription(lines, 0);
        }

        // Lines are joined with no trailing newline. Five header lines, one title line and six
        // child lines give 12 lines and 11 separators.
        return String.join("\n", lines);
    }

    /**
     * Always appends the same five table entries, in this fixed order.
     */
    private static void addHeaderLines(List<String> lines) {
        lines.add(strings[45]);
        lines.add(strings[41]);
        lines.add(strings[11]);
        lines.add(strings[42]);
        lines.add(strings[12]);
    }

    /**
     * Groups the default rows and a titled group of the footer rows
     * into a single display group.
     *
     * @param column the column the rows belong to
     *
     * @return a relevant collection of rows
     * */
    @Override
    public ItemGroup getGroup(ColumnFactory column) {
        // The capacity of 25 only sizes the backing array; the list grows past it if needed.
        ArrayList<Setting> rows = new ArrayList<>(25);
        Messages footerTitle = new Messages(strings[46]);
        // The default rows come first and the footer group is always the last element, even when
        // getFooterRows returns an empty list.
        rows.addAll(getDefaultRows(column));
        List<Setting> footerRows = getFooterRows(column);
        // The footer group carries the static pendingFlag, so every footer group from every
        // instance shares that one flag object.
        rows.add(new ItemGroup(footerTitle, footerRows).withFlag(pendingFlag));
        Setting[] items = (Setting[])rows.toArray(new Setting[rows.size()]);
        return new ItemGroup(null, 0, groupTitle, items);
    }

    /**
     * Creates a list of the default rows with the default states.
     *
     * @param factory {@link ColumnFactory}
     *
     * @return a configured list of header setting
     */
    public List<Setting> getDefaultRows(ColumnFactory factory) {
        // The arguments map in order to buildRows: transparency, color and propagate are HIDDEN,
        // while drawn, map, 3D, localize and hyperlink are ENABLED. For a non-track column, the
        // color and transparency slots therefore become EMPTY placeholders.
        return this.buildRows(factory, ButtonState.HIDDEN, ButtonState.HIDDEN, ButtonState.ENABLED,
                ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.HIDDEN, ButtonState.ENABLED);
    }

    /**
     * Creates a list of the header rows with the given states.
     * Track items only get the layer rows.
     *
     * @param column                {@link ColumnFactory}
     * @param transparency          {@link ButtonState}
     * @param color                 {@link ButtonState}
     * @param drawn                 {@link ButtonState}
     * @param drawnInMap            {@link ButtonState}
     * @param drawnIn3d             {@link ButtonState}
     * @param localize              {@link ButtonState}
     * @param propagateTransparency {@link ButtonState}
     * @param hyperlinkWidget       {@link ButtonState}
     *
     * @return a configured list of common setting
     */
    public List<Setting> buildRows(ColumnFactory column, ButtonState transparency, ButtonState color, ButtonState drawn,
                                   ButtonState drawnInMap, ButtonState drawnIn3d, ButtonState localize, ButtonState propagateTransparency,
                                   ButtonState hyperlinkWidget) {
        // hyperlinkWidget goes into LayerStates and is also passed straight to addHyperlinkRow.
        LayerStates layerStates = new LayerStates(color, drawn, drawnInMap, drawnIn3d, localize, hyperlinkWidget);
        SetupStates setupStates = new SetupStates(transparency, propagateTransparency);
        var rows = new ArrayList();
        // The layer group is always added first. For TrackItem columns it is the only entry, and
        // other columns get three or more entries.
        this.addLayerRows(column, layerStates, rows);
        if (!(column instanceof TrackItem)) {
            this.addSetupRows(column, setupStates, rows);
            this.addHyperlinkRow(column, hyperlinkWidget, rows);
        }

        return rows;
    }

    /**
     * Adds a group with the transparency and propagate rows.
     *
     * @param column      {@link ColumnFactory}
     * @param setupStates {@link SetupStates}
     * @param target      list the group is added to
     * */
    private void addSetupRows(ColumnFactory column, SetupStates setupStates, List<Setting> target) {
        List<Setting> items = this.buildSetupItems(column, setupStates);
        DialogLayout setupLayout = DocumentBinder.setupLayout();
        // The hint is blanked on the layout returned by DocumentBinder before it is handed to the
        // group.
        setupLayout.hint("");
        Setting[] itemArray = (Setting[])items.toArray(new Setting[items.size()]);
        // Both groups use the same ItemGroup form, with a null title and 1 as the second argument.
        target.add(new ItemGroup(null, 1, setupLayout, itemArray));
    }

    /**
     * Adds a group with the color, drawn and localize rows.
     *
     * @param column      {@link ColumnFactory}
     * @param layerStates {@link LayerStates}
     * @param target      list the group is added to
     * */
    private void addLayerRows(ColumnFactory column, LayerStates layerStates, List<Setting> target) {
        List<Setting> items = this.buildLayerItems(column, layerStates);
        DialogLayout layerLayout = DocumentBinder.layerLayout();
        layerLayout.hint("");
        Setting[] itemArray = (Setting[])items.toArray(new Setting[items.size()]);
        target.add(new ItemGroup(null, 1, layerLayout, itemArray));
    }

    /**
     * A HIDDEN state appends a null slot rather than EMPTY, so consumers of this list must
     * tolerate a null element.
     */
    private void addHyperlinkRow(ColumnFactory column, ButtonState state, List<Setting> target) {
        int flag = Flags.current();
        if (state == ButtonState.HIDDEN) {
            target.add(null);
            if (flag != 0) {
                return;
            }
        }

        Messages none = Messages.NONE;
        List labels = ButtonFactory.labels(strings[47], strings[31], strings[48], strings[38]);
        // The toggle buttons are built with ENABLED whatever the state argument is; only the text
        // field below takes the given state.
        ButtonFactory buttons = new ButtonFactory(none, none, null, labels, 16, ButtonState.ENABLED, false, JToggleButton.class, null, null, ComponentSpec.DEFAULT);
        ComponentSpec fieldSpec = new ComponentSpec(none, none, state, JTextField.class, 0, true);
        DialogLayout fieldLayout = DocumentBinder.fieldLayout();
        // The field edits Attribute.NAME with the SHOWNAME kind, using the toggle buttons and
        // field layout built just above.
        target.add(new FieldSetting(new Messages(strings[6]), Attribute.NAME, AttributeKind.SHOWNAME, column, fieldLayout, fieldSpec, buttons));
    }

    /**
     * For TrackItem columns the first slot is null; other columns always get the color row there.
     * Drawn, map and 3D rows follow in that order, then the localize row or EMPTY.
     */
    protected List<Setting> buildLayerItems(ColumnFactory column, LayerStates layerStates) {
        int flag = Flags.current();
        var items = new ArrayList();
        if (column instanceof TrackItem) {
            items.add(null);
            if (flag == 0) {
                items.add(this.createItem(column, RenderFlag.COLOR, layerStates.color));

            }
        } else {
            items.add(this.createItem(column, RenderFlag.COLOR, layerStates.color));
        }

        items.add(this.createItem(column, RenderFlag.DRAWN, layerStates.drawn));
        items.add(this.createItem(column, RenderFlag.DRAWN_IN_MAP, layerStates.drawnInMap));
        items.add(this.createItem(column, RenderFlag.DRAWN_IN_3D, layerStates.drawnIn3d));
        if (layerStates.localize == ButtonState.HIDDEN) {
            items.add(EMPTY);
            if (flag != 0) {
                return items;
            }
        }

        items.add(this.createLocalizeItem(column, layerStates.localize));
        return items;
    }

    /**
     * Yields a transparency slot followed by a propagate slot; a HIDDEN state puts EMPTY in that
     * slot.
     */
    private List<Setting> buildSetupItems(ColumnFactory column, SetupStates setupStates) {
        int flag = Flags.current();
        List transparency = new ArrayList();
        if (setupStates.transparency == ButtonState.HIDDEN) {
            transparency.add(EMPTY);
            if (flag == 0) {
                addTransparencyRow(column, setupStates.transparency, transparency);
            }
        } else {
            addTransparencyRow(column, setupStates.transparency, transparency);
        }

        if (setupStates.propagate == ButtonState.HIDDEN) {
            transparency.add(EMPTY);
            if (flag != 0) {
                return transparency;
            }
        }

        this.addPropagateRow(column, setupStates.propagate, transparency);
        return transparency;
    }

    private void addTransparencyRow(ColumnFactory column, ButtonState state, List<Setting> target) {
        // Each call builds its own DialogLayout, so transparency rows never share layout state.
        target.add(new TransparencySetting(
                new Messages(strings[32]),
                RenderFlag.TRANSPARENCY, column,
                new DialogLayout()
                        .title(strings[29])
                        .header(strings[22]).footer("")
                        .hint(strings[24])));
    }

    private void addPropagateRow(ColumnFactory factory, ButtonState state, List<Setting> target) {
        // The propagate control is a single check box, and the given state is passed to it
        // unchanged.
        ButtonFactory checkBox = new ButtonFactory(
                new Messages(strings[34]), Messages.NONE,
                (String) null, 0, state, false, JCheckBox.class);
        target.add(new CommandSetting(new Messages(strings[1]), Toggle.PROPAGATE, factory, checkBox, null));
    }


    /**
     * Generates the row for the given draw mode, or the empty row
     * when the state is hidden or the mode has no row.
     *
     * @param factory     {@link ColumnFactory}
     * @param drawMode    {@link RenderFlag}
     * @param state       {@link ButtonState}
     * @param l           {@link Messages} label
     * @param s           {@link Messages} second message
     *
     * @return item {@link ItemRow}
     */
    private ItemRow createItem(ColumnFactory factory, RenderFlag drawMode, ButtonState state,
                               Messages l, Messages s) {
        // HIDDEN is checked before the switch, so even a COLOR row becomes EMPTY when hidden.
        if (state == ButtonState.HIDDEN) {
            return EMPTY;
        }

        List<String> options;
        ButtonFactory buttons;
        switch(drawMode) {
            case DRAWN:
                options = this.drawnOptions();
                buttons = new ButtonFactory(l, s, options, iconSize, state, false, JToggleButton.class);
                return new CommandSetting(new Messages(strings[35]), drawMode, factory, buttons, null);
            case DRAWN_IN_3D:
                options = this.drawnInMapOptions();
                buttons = new ButtonFactory(l, s, options, iconSize, state, false, JToggleButton.class);
                return new CommandSetting(new Messages(strings[5]), drawMode, factory, buttons, null);
            case DRAWN_IN_MAP:
                options = this.drawnIn3dOptions();
                buttons = new ButtonFactory(l, s, options, iconSize, state, false, JToggleButton.class);
                return new CommandSetting(new Messages(strings[4]), drawMode, factory, buttons, null);
            case COLOR:
                // DetailedRow factories get a different color label; the row is a plain ItemRow
                // with no buttons.
                String colorLabel = factory instanceof DetailedRow ? strings[16] : strings[40];
                return new ItemRow(new Messages(colorLabel), RenderFlag.COLOR, factory, null);
            default:
                // Any other RenderFlag, such as TRANSPARENCY, which addTransparencyRow builds
                // instead, falls back to EMPTY.
                return EMPTY;
        }
    }

    /**
     * Generates the row for the given draw mode without extra messages.
     *
     * @param factory         {@link ColumnFactory}
     * @param drawMode        {@link RenderFlag}
     * @param state           {@link ButtonState}
     *
     * @return item {@link ItemRow}
     */
    protected ItemRow createItem(ColumnFactory factory, RenderFlag drawMode, ButtonState state) {
        // Passes Messages.NONE for both extra messages, which is the form the row builders use.
        return this.createItem(factory, drawMode, state, Messages.NONE, Messages.NONE);
    }

    protected List<String> drawnOptions() {
        // Three labels for the toggle buttons of the drawn row; subclasses may override them.
        return ButtonFactory.labels(strings[25],
                strings[36], strings[53]);
    }

    protected List<String> drawnIn3dOptions() {
        return ButtonFactory.labels(strings[20],
                strings[3], strings[0]);
    }

    protected List<String> drawnInMapOptions() {
        return ButtonFactory.labels(strings[9],
                strings[10], strings[18]);
    }

    /**
     * Generates the localize button row with the given state.
     *
     * @param column {@link ColumnFactory}
     * @param state {@link ButtonState}
     *
     * @return configured setting instance
     */
    public ItemRow createLocalizeItem(ColumnFactory column, ButtonState state) {
        // The error action is bound to this provider and passed to the button factory, which is
        // built with JButton rather than toggles.
        LogErrorAction errorAction = new LogErrorAction(this, "");
        List localeNames = ButtonFactory.labels(strings[51], strings[37]);
        Messages tip = Messages.NONE;
        Messages msg = new Messages(strings[15]);
        ButtonFactory factory = new ButtonFactory(tip, msg, null,
                localeNames, iconSize, state, false, JButton.class, null, null, errorAction);
        // Table columns get a different headline from all other columns.
        String headline = column instanceof Table ? strings[26] : strings[28];
        Messages title = new Messages(headline);
        // Uses the shared static layout, unlike the other command rows, which pass null or their
        // own layout.
        return new CommandSetting(title, AttributeKind.LOCALIZE, column, factory, layout);
    }

    public List<Setting> getFooterRows(ColumnFactory column) {
        // All four states are ENABLED; what comes back depends entirely on createEmptyRows.
        return this.createEmptyRows(column, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED, ButtonState.ENABLED);
    }

    /**Generates empty rows for the given configuration settings
     *
     * @param factory {@link ColumnFactory}
     * @param button1 {@link ButtonState}
     * @param button2 {@link ButtonState}
     * @param button3 {@link ButtonState}
     * @param button4 {@link ButtonState}
     *
     * */
    public List<Setting> createEmptyRows(ColumnFactory factory, ButtonState button1, ButtonState button2, ButtonState button3, ButtonState button4) {
        // The states are ignored and a new empty list is returned, so the footer group stays empty
        // unless a subclass overrides this.
        return new ArrayList();
    }

    @Override
    public List<Setting> getEntries(ColumnFactory factory) {
        // Entries are collected first and then wrapped in one titled group carrying readyFlag.
        // When addEntries returns false, that group is still returned, only empty.
        ArrayList targetItems = new ArrayList();
        this.addEntries(targetItems, factory);
        ArrayList target = new ArrayList();
        target.add(new ItemGroup(new Messages(strings[2]), 0, (Setting[])targetItems.toArray(new Setting[0])).withFlag(readyFlag));
        return target;
    }

    public boolean addEntries(List<Setting> target, ColumnFactory factory) {
        AppState state = AppState.instance();
        // If the application state is not ready, nothing is added to target.
        if (!state.isReady()) {
            return false;
        } else {
            // Every dispatched message is cast to EntryMessage, so dispatch must only hand this
            // visitor messages of that type.
            Consumer<Message> visitor = (message) -> {
                this.addMenuEntry((EntryMessage) message, factory, target);
            };
            // The column name is logged only when the debug level is above 1.
            if (state.debugLevel() > 1) {
                Log2.log.debug(strings[23] + String.valueOf(factory.value(Attribute.NAME)));
            }

            // The visitor adds rows to target as a side effect; the result of dispatch is what
            // this method returns.
            return state.dispatch(visitor, factory);
        }
    }

    private boolean addMenuEntry(EntryMessage message, ColumnFactory factory, List<Setting> target) {
        int flag = Flags.next();
        Resolved data = AppState.resolve(message, factory);
        // If nothing resolves, or the resolved data has no column, the method returns false
        // without adding any row.
        if (data != null && data.column != null) {
            Column column = data.column;
            String headline;
            if (column == Column.ITEMS) {
                // For the ITEMS column, one row is added per divider that is ENABLED for this
                // factory or whose stored value AppState reports as active.
                Divider.items().forEach((divider) -> {
                    if (divider.state(factory) == ButtonState.ENABLED || AppState.isActive(factory.read(divider))) {
                        target.add(new ItemRow(divider.label(), divider, factory, DocumentBinder.fieldLayout()));
                    }

                });
                if (flag == 0) {
                    headline = column.name();
                    Log2.log.debug(strings[44] + headline);
                    return true;
                }
            }

            // A column gets a row only if its value is ENABLED or its stored value is active;
            // HYPERPATH columns get a link row built with a LinkAction.
            if (factory.value(column, (Object)null) == ButtonState.ENABLED || AppState.isActive(factory.read(column))) {
                if (column.getStyle() == BindingType.HYPERPATH) {
                    LinkAction linkAction = new LinkAction(this, "", factory, column);
                    target.add(BindingType.createLinkRow(column.label(), column, AttributeKind.FOLLOW_LINK, factory, linkAction));
                    if (flag == 0) {
                        headline = column.name();
                        Log2.log.debug(strings[44] + headline);
                        return true;
                    }
                }

                target.add(new ItemRow(column.label(), column, factory, DocumentBinder.fieldLayout()));
            }

            // Logs the column name and returns true even when no row was added for it.
            headline = column.name();
            Log2.log.debug(strings[44] + headline);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Setting getActionRow(ColumnFactory factory) {
        // Defaults: the name and editor field is read-only, clone and remove is enabled, and the
        // creation date is read-only.
        return this.createActionRow(factory, ButtonState.READ_ONLY, ButtonState.ENABLED, ButtonState.READ_ONLY);
    }

    public Setting createActionRow(ColumnFactory factory, ButtonState nameAndEditor, ButtonState cloneAndRemove, ButtonState dateCreated) {
        DialogLayout dialogLayout = new DialogLayout(strings[39], strings[52], strings[8]);
        DialogLayout fieldLayout = DocumentBinder.fieldLayout();
        // Only the remove command uses this layout, with a separate table hint; the two text
        // fields share fieldLayout.
        DialogLayout cloneLayout = new DialogLayout(strings[50], strings[49], "");
        cloneLayout.hint(strings[30]);
        List removeLabels = ButtonFactory.labels(strings[27], strings[43]);
        ComponentSpec editorSpec = new ComponentSpec(Messages.NONE, Messages.NONE, nameAndEditor, JTextField.class);
        // The remove button gets a literal size of 32 and two labels, with cloneAndRemove as its
        // state.
        ButtonFactory removeButton = new ButtonFactory(Messages.NONE, Messages.NONE, removeLabels, 32, cloneAndRemove, false, JButton.class);
        ComponentSpec dateSpec = new ComponentSpec(Messages.NONE, Messages.NONE, dateCreated, JTextField.class);
        // A null state puts EMPTY in that slot, so the group always has exactly three children in
        // the order name, remove, date.
        return new ItemGroup(Messages.NONE, 2, dialogLayout,
                nameAndEditor != null ? new FieldSetting(new Messages(strings[19]), Attribute.CREATOR, factory, editorSpec, fieldLayout) : EMPTY,
                cloneAndRemove != null ? new CommandSetting(new Messages(strings[21]), AttributeKind.REMOVE, factory, removeButton, cloneLayout) : EMPTY,
                dateCreated != null ? new FieldSetting(new Messages(strings[14]), Attribute.DATE_CREATED, factory, dateSpec, fieldLayout) : EMPTY);
    }
}
