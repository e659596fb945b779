/*
 * Builds a property panel for one item: a root group of display flags, state toggles and a name
 * field, a group of command entries supplied by the host, and a summary row with creator, remove
 * and creation date. The three groups come from buildChildren, and both buildComponent and
 * describe walk that same tree, so a row added there shows up in the panel and in the text
 * description. Subclasses change single rows by overriding the protected builders and option
 * lists. All labels come from a string table filled in the static initializer, which also creates
 * the shared static styles and expansion flags.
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

import org.apache.logging.log4j.Logger;

public abstract class PropertyMenu implements ItemProvider {

    /**
     * Placeholder item put in any slot whose state is HIDDEN, so rows keep their position count
     * instead of shrinking.
     */
    public static final PropertyItem EMPTY;
    /**
     * Layout type codes handed to Group2; the flag and state rows use TYPE_FIRST and the summary
     * row uses TYPE_SECOND.
     */
    public static final int TYPE_FIRST = 1;

    public static final int TYPE_SECOND = 2;

    public static final int TYPE_THIRD = 3;

    /**
     * Style passed to the localize button only.
     */
    protected static TabDescriptor labelStyle;
    /**
     * Button size used by every flag and localize button; the summary remove button passes 32
     * directly instead.
     */
    protected static int buttonSize;
    /**
     * Style of the outer root group built in buildRootGroup.
     */
    static TabDescriptor rootSpec;

    /**
     * Expansion state of the extras group, one shared object for every menu instance, so expanding
     * it in one panel expands it in all; it starts false.
     */
    private static AtomicBoolean extrasFlag;

    /**
     * Expansion state of the commands group, shared the same way and starting true.
     */
    private static AtomicBoolean commandsFlag;

    /**
     * Lazily built table from RenderFlag ordinal to a case number for createPropertyItem; volatile
     * so a table written by one thread is seen whole by others.
     */
    private static volatile int[] ordinalMap;

    /**
     * Label table read by index throughout the class; it is filled only by the static initializer.
     */
    private static final String[] STRINGS;

    // Decodes the string table and initializes the static state.
    static {
        // Fixed capacity of 55 entries; the class reads indices 0 through 54.
        String[] decoded = new String[55];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; later lengths are read as chars from the data itself, each
        // one stored just before its chunk.
        char chunkLength = '\n';
        int offset = -1;
        // Each pass of this loop takes one chunk at offset, XORs every char in place, interns the
        // result and stores it in the next free slot of decoded.
        outer: while (true) {
            int key = 50;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            // Mode -1 marks the first data segment; the switch below uses it to choose between
            // moving on to the second segment and finishing.
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int check;
                // Both branches end up XORing every char of the chunk; the check flag only decides
                // whether the loop first tests the end of the chunk or first XORs index 0.
                if (charCount <= 1) {
                    check = 0;
                } else {
                    check = 1;
                }
                while (true) {
                    if (check != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        // Once index reaches the chunk length, the chunk is complete and is
                        // stored.
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        // Moves offset past the stored chunk; if data remains, the
                                        // char there is the next chunk's length and the loop goes
                                        // on.
                                        if ((offset += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(offset);
                                            break;
                                        }
                                        // The static finals are assigned only here, once the last
                                        // chunk is stored, because a final static field must be
                                        // assigned exactly once in the initializer and the labels
                                        // must be ready first.
                                        STRINGS = decoded;
                                        String[] table = PropertyMenu.STRINGS;
                                        // The shared EMPTY item takes its label from entry 15, so
                                        // it can only be built after the table is complete.
                                        EMPTY = new PropertyItem(new Messages(table[15]), Accessor.EMPTY_KEY, new Placeholder(null), null);
                                        labelStyle = new TabDescriptor().withPrimary(table[54]);
                                        buttonSize = 32;
                                        rootSpec = new TabDescriptor().withPrimary(table[33]).withSecondary(table[50]).withTertiary("").withExtra("");
                                        extrasFlag = new AtomicBoolean(false);
                                        commandsFlag = new AtomicBoolean(true);
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    // End of the first segment: offset, length and data are reset
                                    // so that the code below starts the second segment.
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            // The second segment uses key 87 instead of 50, and mode 0, so that
                            // reaching its end goes to the finishing branch.
                            key = 87;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        check = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int targetIndex = position;
                        int keyValue = xorKey;
                        char original = target[position];
                        int salt;
                        // The mask for each char is the chunk key XOR a salt picked by index mod
                        // 7, so the salt pattern repeats every seven chars; with key 50 and index
                        // 1 the mask is 50 ^ 54, which is 4.
                        switch (index % 7) {
                            case 0:
                                salt = 2;
                                break;
                            case 1:
                                salt = 54;
                                break;
                            case 2:
                                salt = 70;
                                break;
                            case 3:
                                salt = 77;
                                break;
                            case 4:
                                salt = 63;
                                break;
                            case 5:
                                salt = 96;
                                break;
                            default:
                                salt = 104;
                                break;
                        }
                        // XOR undoes itself, so applying the same key and salt to the stored char
                        // gives back the plain char.
                        targetChars[targetIndex] = (char) (original ^ (keyValue ^ salt));
                        index++;
                        // The key is never zero here (50 or 87), so after each char control goes
                        // back to the end-of-chunk test.
                        if (chunkKey != 0) {
                            check = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }

    @Override
    public JComponent buildComponent(Accessor accessor) {
        // The panel is built from a fresh child tree on every call; nothing is cached between
        // calls.
        return Layouts.buildPanel(this.buildChildren(accessor));
    }

    @Override
    public Node2[] buildChildren(Accessor accessor) {
        // Order is fixed: root flags first, then commands, then the summary row; describe follows
        // the same order.
        return new Node2[]{
            new Group2(null, new Node2[]{this.buildRootGroup(accessor)}),
            new Group2(null,
                    this.buildItemList(accessor)),
            new Group2(null, new Node2[]{this.buildSummary(accessor)})
        };
    }

    @Override
    public String describe(@NonNull Accessor accessor) {
        // The fixed header lines come first, then a line with the accessor's name, then each
        // child's description, all joined with newlines.
        List list = new ArrayList<>();
        PropertyMenu.addHeaderLines(list);
        int flag = ConfigLoader.primaryFlag();
        String label = accessor.getName();
        list.add(STRINGS[1] + label);
        Node2[] children = this.buildChildren(accessor);
        int n = children.length;
        int index = 0;
        boolean checkBounds = flag == 0;
        while (true) {
            if (checkBounds) {
                if (index >= n) {
                    return String.join("\n", list);
                }
                checkBounds = false;
                continue;
            }
            // Each child adds its own lines to the list, with 0 as the starting level.
            children[index].appendDescription(list, 0);
            index++;
            checkBounds = true;
        }
    }

    /**
     * The five header lines are added in a fixed order from entries 24, 48, 5, 17 and 20.
     */
    private static void addHeaderLines(List<String> list) {
        String[] strings = STRINGS;
        list.add(strings[24]);
        list.add(strings[48]);
        list.add(strings[5]);
        list.add(strings[17]);
        list.add(strings[20]);
    }

    @Override
    public Group2 buildRootGroup(Accessor accessor) {
        // Base items go first, then one expandable group holding the extras; the extras group uses
        // the shared extrasFlag.
        List arrayList = new ArrayList<>(25);
        Messages representer = new Messages(STRINGS[7]);
        List list = this.buildBaseItems(accessor);
        arrayList.addAll(list);
        List list2 = this.buildExtraItems(accessor);
        arrayList.add(new Group2(representer, list2).withExpansion(extrasFlag));
        Node2[] nodeArray = (Node2[]) arrayList.toArray(new Node2[arrayList.size()]);
        return new Group2(null, 0, rootSpec, nodeArray);
    }

    public List<Node2> buildBaseItems(Accessor accessor) {
        // The eight states here go to buildAllItems in order; the first, second and seventh are
        // HIDDEN and the rest are ENABLED.
        return buildAllItems(accessor, State.HIDDEN, State.HIDDEN, State.ENABLED, State.ENABLED, State.ENABLED, State.ENABLED, State.HIDDEN, State.ENABLED);
    }

    public List<Node2> buildAllItems(Accessor accessor, State state1, State state2, State state3, State state4, State state5, State state6, State state7, State state8) {
        // Six of the eight states go to the flag row and the first and seventh to the state row;
        // which field each one fills is up to the FlagSet and StateSet constructors.
        FlagSet flagSet = new FlagSet(state2, state3, state4, state5, state6, state8);
        StateSet stateSet = new StateSet(state1, state7);
        ArrayList arrayList = new ArrayList<>();
        addFlagItems(accessor, flagSet, arrayList);
        // Header accessors get only the flag row; the state row and name field are skipped.
        if (accessor instanceof Header) {
            return arrayList;
        }
        addStateItems(accessor, stateSet, arrayList);
        addNameItem(accessor, state8, arrayList);
        return arrayList;
    }

    private void addStateItems(Accessor accessor, StateSet stateSet, List<Node2> list) {
        List items = buildStateRow(accessor, stateSet);
        TabDescriptor tabDescriptor = ComponentUtil.createSecondaryStyle();
        tabDescriptor.withExtra("");
        // The state row is wrapped in its own TYPE_FIRST group with the secondary style, so it
        // lays out as one block.
        Node2 representation = new Group2(null, PropertyMenu.TYPE_FIRST, tabDescriptor, (Node2[]) items.toArray(new Node2[items.size()]));
        list.add(representation);
    }

    private void addFlagItems(Accessor accessor, FlagSet flagSet, List<Node2> list) {
        List items = buildFlagRow(accessor, flagSet);
        TabDescriptor tabDescriptor = ComponentUtil.createPrimaryStyle();
        tabDescriptor.withExtra("");
        // Same wrapping as the state row, but with the primary style.
        Node2 representation = new Group2(null, PropertyMenu.TYPE_FIRST, tabDescriptor, (Node2[]) items.toArray(new Node2[items.size()]));
        list.add(representation);
    }

    private void addNameItem(Accessor accessor, State state, List<Node2> list) {
        int flag = ConfigLoader.secondaryFlag();
        // A hidden name field leaves a null slot; whether the text field is still added after it
        // depends on the config flag.
        if (state == State.HIDDEN) {
            list.add(null);
            if (flag != 0) {
                return;
            }
        }
        Messages empty = Messages.EMPTY;
        String[] strings = STRINGS;
        // Four option labels for the toggle button attached to the name field.
        List options = ButtonFactory.optionList(strings[36], strings[45], strings[27], strings[34]);
        ButtonFactory interaction = new ButtonFactory(empty, empty, null, options, Integer.valueOf(16), State.ENABLED, Boolean.valueOf(false), JToggleButton.class, null, null, TextAreaSpec.DEFAULT_ACTION);
        TextAreaSpec textSpec = new TextAreaSpec(empty, empty, state, JTextField.class, Integer.valueOf(0), Boolean.valueOf(true));
        TabDescriptor tabDescriptor = ComponentUtil.createDefaultStyle();
        // The name text field edits Attribute.NAME and uses the toggle built above as its extra
        // control.
        TextItem node2 = new TextItem(new Messages(strings[49]), Attribute.NAME, AttributeKind.SHOWNAME, accessor, tabDescriptor, textSpec, interaction);
        list.add(node2);
    }

    protected List<Node2> buildFlagRow(Accessor accessor, FlagSet flagSet) {
        int flag = ConfigLoader.secondaryFlag();
        List arrayList = new ArrayList<>();
        // For Header accessors the first slot holds null, and the color item follows only when the
        // secondary config flag is 0; other accessors start straight with the color item.
        if (accessor instanceof Header) {
            arrayList.add(null);
            if (flag == 0) {
                arrayList.add(this.createItem(accessor, RenderFlag.COLOR, flagSet.colorState));
            }
        } else {
            arrayList.add(this.createItem(accessor, RenderFlag.COLOR, flagSet.colorState));
        }
        // The three drawn flags are always added in this order; createItem still returns EMPTY for
        // any that are hidden.
        arrayList.add(this.createItem(accessor, RenderFlag.DRAWN, flagSet.drawnState));
        arrayList.add(this.createItem(accessor, RenderFlag.DRAWN_IN_MAP, flagSet.drawnInMapState));
        arrayList.add(this.createItem(accessor, RenderFlag.DRAWN_IN_3D, flagSet.drawnIn3dState));
        // A hidden localize state puts EMPTY in that slot; when the secondary flag is nonzero the
        // row ends there.
        if (flagSet.localizeState == State.HIDDEN) {
            arrayList.add(EMPTY);
            if (flag != 0) {
                return arrayList;
            }
        }
        arrayList.add(this.createLocalizeItem(accessor, flagSet.localizeState));
        return arrayList;
    }

    private List<Node2> buildStateRow(Accessor accessor, StateSet stateSet) {
        int flag = ConfigLoader.primaryFlag();
        List arrayList = new ArrayList<>();
        // Each hidden state puts EMPTY in its slot first, and the primary config flag decides
        // whether the real item is still added after it.
        if (stateSet.transparencyState == State.HIDDEN) {
            arrayList.add(EMPTY);
            if (flag != 0) {
                this.addTransparencyItem(accessor, stateSet.transparencyState, arrayList);
            }
        } else {
            this.addTransparencyItem(accessor, stateSet.transparencyState, arrayList);
        }
        if (stateSet.propagateState == State.HIDDEN) {
            arrayList.add(EMPTY);
            if (flag == 0) {
                return arrayList;
            }
        }
        this.addPropagateItem(accessor, stateSet.propagateState, arrayList);
        return arrayList;
    }

    private void addTransparencyItem(Accessor accessor, State state, List<Node2> list) {
        String[] strings = STRINGS;
        // The transparency item is always built the same way, with its own four-part style.
        Node2 representation = new TransparencyItem(new Messages(strings[41]), RenderFlag.TRANSPARENCY, accessor, new TabDescriptor().withPrimary(strings[6]).withSecondary(strings[44]).withTertiary("").withExtra(strings[4]));
        list.add(representation);
    }

    private void addPropagateItem(Accessor accessor, State state, List<Node2> list) {
        String[] strings = STRINGS;
        // Propagation is shown as one check box, whose enabled state comes from the caller.
        ButtonFactory interaction = new ButtonFactory(new Messages(strings[14]), Messages.EMPTY, (String) null, Integer.valueOf(0), state, Boolean.valueOf(false), JCheckBox.class);
        Node2 representation = new ButtonProperty(new Messages(strings[40]), Toggle.PROPAGATE, accessor, interaction, null);
        list.add(representation);
    }

    private PropertyItem createPropertyItem(Accessor accessor, RenderFlag property, State visibility, Messages primaryLabel, Messages secondaryLabel) {
        // A hidden flag is replaced by the shared EMPTY item before any button is built.
        if (visibility == State.HIDDEN) {
            return EMPTY;
        }
        // Maps the enum ordinal to a stable case number; for example DRAWN maps to 1, so it gets
        // drawnOptions and a toggle button of size buttonSize (32). Flags mapped to other numbers,
        // or never mapped (0), fall to default and get EMPTY.
        switch (PropertyMenu.buildOrdinalMap()[property.ordinal()]) {
            case 1: {
                List<String> list = this.drawnOptions();
                ButtonFactory interaction = new ButtonFactory(primaryLabel, secondaryLabel, list, Integer.valueOf(buttonSize), visibility, Boolean.valueOf(false), JToggleButton.class);
                return new ButtonProperty(new Messages(STRINGS[28]), property, accessor, interaction, null);
            }
            case 2: {
                List<String> list = this.drawnIn3dOptions();
                ButtonFactory interaction = new ButtonFactory(primaryLabel, secondaryLabel, list, Integer.valueOf(buttonSize), visibility, Boolean.valueOf(false), JToggleButton.class);
                return new ButtonProperty(new Messages(STRINGS[42]), property, accessor, interaction, null);
            }
            case 3: {
                List<String> list = this.drawnInMapOptions();
                ButtonFactory interaction = new ButtonFactory(primaryLabel, secondaryLabel, list, Integer.valueOf(buttonSize), visibility, Boolean.valueOf(false), JToggleButton.class);
                return new ButtonProperty(new Messages(STRINGS[47]), property, accessor, interaction, null);
            }
            case 6: {
                // The color item's label depends on whether the accessor is a ChainTarget.
                String label = accessor instanceof ChainTarget ? STRINGS[31] : STRINGS[9];
                return new PropertyItem(new Messages(label), RenderFlag.COLOR, accessor, null);
            }
            default:
                return EMPTY;
        }
    }

    /**
     * Both messages are empty here; callers that need button captions must call createPropertyItem
     * themselves.
     */
    protected PropertyItem createItem(Accessor accessor, RenderFlag property, State visibility) {
        return this.createPropertyItem(accessor, property, visibility, Messages.EMPTY, Messages.EMPTY);
    }

    /**
     * Three option labels for the DRAWN toggle; subclasses can override to change them.
     */
    protected List<String> drawnOptions() {
        String[] strings = STRINGS;
        return ButtonFactory.optionList(strings[52], strings[37], strings[43]);
    }

    protected List<String> drawnInMapOptions() {
        String[] strings = STRINGS;
        return ButtonFactory.optionList(strings[38], strings[3], strings[26]);
    }

    protected List<String> drawnIn3dOptions() {
        String[] strings = STRINGS;
        return ButtonFactory.optionList(strings[0], strings[16], strings[51]);
    }

    public PropertyItem createLocalizeItem(Accessor accessor, State state) {
        // The localize button's action is bound to this menu.
        ButtonAction action = new ButtonAction(this, "");
        String[] strings = STRINGS;
        List list = ButtonFactory.optionList(strings[8], strings[10]);
        ButtonFactory interaction = new ButtonFactory(Messages.EMPTY, new Messages(strings[22]), null, list, Integer.valueOf(buttonSize), state, Boolean.valueOf(false), JButton.class, null, null, action);
        // The label depends on whether the accessor is an Executable.
        String label = accessor instanceof Executable ? strings[46] : STRINGS[32];
        return new ButtonProperty(new Messages(label), AttributeKind.LOCALIZE, accessor, interaction, labelStyle);
    }

    public List<Node2> buildExtraItems(Accessor accessor) {
        // In this class the extras are always an empty list, so the extras group starts with no
        // children unless a subclass overrides this.
        return this.emptyItems(accessor, State.ENABLED, State.ENABLED, State.ENABLED, State.ENABLED);
    }

    /**
     * Ignores all its arguments and returns a new, modifiable empty list.
     */
    public List<Node2> emptyItems(Accessor accessor, State state1, State state2, State state3, State state4) {
        return new ArrayList<>();
    }

    @Override
    public List<Node2> buildItemList(Accessor accessor) {
        // Command entries are gathered first and then wrapped in a single group tied to the shared
        // commandsFlag.
        ArrayList arrayList = new ArrayList<>();
        this.addItemsFor(arrayList, accessor);
        List list = new ArrayList<>();
        list.add(new Group2(new Messages(STRINGS[21]), 0, (Node2[]) arrayList.toArray(new Node2[0])).withExpansion(commandsFlag));
        return list;
    }

    public boolean addItemsFor(List<Node2> list, Accessor accessor) {
        // When the host is disabled, nothing is added and false is returned, which leaves the
        // commands group empty.
        Host host = Host.getInstance();
        if (!host.isEnabled()) {
            return false;
        }
        // The Consumer drops the boolean that addEntry returns, so only the host's visitCommands
        // result reaches the caller.
        Consumer consumer = (Consumer<CommandSource>) command -> this.addEntry((MetaCommand) command, accessor, list);
        // The accessor's name is logged only when verbosity is above 1.
        if (host.getVerbosity() > 1) {
            Logger logger = Log.logger;
            String name = String.valueOf(accessor.getValue(Attribute.NAME));
            logger.debug(STRINGS[29] + name);
        }
        return host.visitCommands(consumer, accessor);
    }

    private boolean addEntry(MetaCommand metaCommand, Accessor accessor, List<Node2> list) {
        int flag = ConfigLoader.secondaryFlag();
        // Unresolved commands and commands without an action add nothing and return false.
        Command command = Host.resolveCommand(metaCommand, accessor);
        if (command != null && command.action != null) {
            Action2 action = command.action;
            entries: {
                // The settings action adds one item per setting that is enabled for the accessor
                // or whose current value is active.
                if (action == Action2.SETTINGS) {
                    Setting.stream().forEach(setting -> {
                        if (setting.resolveAccess(accessor) == Visibility.ENABLED || Host.isActive(accessor.getValue(setting))) {
                            list.add(new PropertyItem(setting.getFile(), setting, accessor, ComponentUtil.createDefaultStyle()));
                        }
                    });
                    if (flag != 0) {
                        break entries;
                    }
                }
                // An action item is added when its state is ENABLED or its current value is
                // active; a hyperpath action first gets a link item, and the config flag decides
                // whether the plain item follows it.
                if (accessor.resolveState(action, (Object) null) == State.ENABLED || Host.isActive(accessor.getValue(action))) {
                    if (action.getStyle() == BindingType.HYPERPATH) {
                        LinkAction linkAction = new LinkAction(this, "", accessor, action);
                        list.add(BindingType.create(action.getCaption(), action, AttributeKind.FOLLOW_LINK, accessor, linkAction));
                        if (flag != 0) {
                            break entries;
                        }
                    }
                    list.add(new PropertyItem(action.getCaption(), action, accessor, ComponentUtil.createDefaultStyle()));
                }
            }
            // Any resolved command with an action is logged and counts as handled, even if it
            // added no item.
            Log.logger.debug(STRINGS[30] + action.name());
            return true;
        }
        return false;
    }

    @Override
    public Node2 buildSummary(Accessor accessor) {
        // The creator and date fields are read-only and the remove button is enabled.
        return this.buildRow(accessor, State.READ_ONLY, State.ENABLED, State.READ_ONLY);
    }

    /**
     * A null state puts EMPTY in that slot, so the row always has exactly three children in the
     * order creator, remove, date.
     */
    public Node2 buildRow(Accessor accessor, State creatorState, State removeState, State dateState) {
        String[] strings = STRINGS;
        TabDescriptor tabDescriptor = new TabDescriptor(strings[25], strings[19], strings[39]);
        TabDescriptor defaultStyle = ComponentUtil.createDefaultStyle();
        TabDescriptor buttonStyle = new TabDescriptor(strings[11], strings[53], "");
        buttonStyle.withExtra(strings[12]);
        List list = ButtonFactory.optionList(strings[35], strings[13]);
        TextAreaSpec creatorSpec = new TextAreaSpec(Messages.EMPTY, Messages.EMPTY, creatorState, JTextField.class);
        // The remove button has a fixed size of 32, not buttonSize, so it does not change when
        // subclasses change buttonSize.
        ButtonFactory interaction = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, list, Integer.valueOf(32), removeState, Boolean.valueOf(false), JButton.class);
        TextAreaSpec dateSpec = new TextAreaSpec(Messages.EMPTY, Messages.EMPTY, dateState, JTextField.class);
        return new Group2(Messages.EMPTY, PropertyMenu.TYPE_SECOND, tabDescriptor,
                creatorState != null ? new TextItem(new Messages(strings[23]), Attribute.CREATOR, accessor, creatorSpec, defaultStyle) : EMPTY,
                removeState != null ? new ButtonProperty(new Messages(STRINGS[2]), AttributeKind.REMOVE, accessor, interaction, buttonStyle) : EMPTY,
                dateState != null ? new TextItem(new Messages(STRINGS[18]), Attribute.DATE_CREATED, accessor, dateSpec, defaultStyle) : EMPTY);
    }

    /**
     * Builds the table once and caches it. Two threads may both build it at the same time, but
     * they produce the same contents.
     */
    static int[] buildOrdinalMap() {
        try {
            int[] res = PropertyMenu.ordinalMap;
            if (res != null) {
                return res;
            }
        } catch (NoSuchFieldError error) {
            throw passThrough(error);
        }
        // Ordinals left unassigned stay 0, so they go to the default branch in createPropertyItem.
        int[] newOrdinalMap = new int[RenderFlag.values().length];
        try {
            // Each entry has its own catch, so an enum constant that is missing at run time leaves
            // only its own slot at 0 and does not stop the rest.
            newOrdinalMap[RenderFlag.CENTER_PIVOT.ordinal()] = 9;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.CENTER_TRANSLATE.ordinal()] = 8;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.COLOR.ordinal()] = 6;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.DRAWN.ordinal()] = 1;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.DRAWN_IN_3D.ordinal()] = 2;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.DRAWN_IN_MAP.ordinal()] = 3;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.EULER_ANGLES_PIVOT.ordinal()] = 10;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.HYPERLINK.ordinal()] = 5;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.POS_MAX.ordinal()] = 11;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.POS_MIN.ordinal()] = 12;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.STATIC_GEOMETRY.ordinal()] = 4;
        } catch (NoSuchFieldError error) {}
        try {
            newOrdinalMap[RenderFlag.TRANSPARENCY.ordinal()] = 7;
        } catch (NoSuchFieldError error) {}
        PropertyMenu.ordinalMap = newOrdinalMap;
        return newOrdinalMap;
    }

    /**
     * Returns the error unchanged so that the caller can throw it.
     */
    private static NoSuchFieldError passThrough(NoSuchFieldError error) {
        return error;
    }
}
