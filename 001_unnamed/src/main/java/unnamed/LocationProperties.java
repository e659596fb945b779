/*
 * Builds location property rows for an accessor: a switch row, identity, type and source rows, a
 * status row in advanced mode, and then the base-class rows. After those come a UHD source group
 * and a parent group, both based on a Dataset resolved from the accessor. The parent group calls
 * createProperties on the parent, so each ancestor adds its own nested group. The class also wires
 * an InvokeAction into the details button. It puts a level selector ahead of the basic properties;
 * the selector lists the own level and the camera model's non-private levels sorted by name.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Builds the property rows for locations: identity, UHD source, rotation,
 * parent location and level selection.
 */
public class LocationProperties extends BasePropertyProvider {

    /**
     * Static, so every LocationProperties instance shares both expansion flags.
     */
    private static AtomicBoolean locationGuard;
    private static AtomicBoolean lineageGuard;

    @Override
    public List<Node2> createProperties(Accessor be) {
        LayoutBuilder helper = UiHelper.defaultLayout();
        List<Node2> propertyMap = new ArrayList<>();

        // The switch row's info part is read-only with debugging on and hidden otherwise.
        Visibility infoRowVisibility = Debug.isEnabled() ? Visibility.READ_ONLY : Visibility.HIDDEN;
        propertyMap.add(SwitchProperty.create(Visibility.ENABLED, infoRowVisibility, be));

        propertyMap.add(new PropertyItem(new Messages(labels[0]), FileName.LOC_ID, be, helper));
        propertyMap.add(new PropertyItem(new Messages(labels[11]), FileName.LOC_TYPE_DESC, be, helper));
        propertyMap.add(new PropertyItem(new Messages(labels[7]), FileName.LOC_SOURCE, be, helper));
        // The status row needs an application instance to exist and to report advanced mode.
        if (null != Application2.getInstance() && Application2.getInstance().isAdvanced()) {
            propertyMap.add(new PropertyItem(new Messages(labels[10]), FileName.LOC_STATUS, be, helper));
        }
        propertyMap.addAll(super.createProperties(be));

        // An Executable supplies its dataset and a Dataset is used directly; any other accessor
        // leaves DS null, which both helpers below handle.
        Dataset DS = null;
        if (be instanceof Executable) {
            DS = ((Executable) be).getDataset();
        } else if (be instanceof Dataset) {
            DS = (Dataset) be;
        }
        addUhdSourceRows(propertyMap, DS);
        addParentLevelRows(propertyMap, DS);

        return propertyMap;
    }

    private void addUhdSourceRows(List<Node2> propertyMap, @NonNull Dataset DS) {
        // DS can be null here, and the condition checks that first. Example: a POI dataset with an
        // image source still gets no UHD rows.
        boolean showUhdSource = DS != null
                && (DS.hasImageSource() || DS.hasState(ImageState.UNCONVERTED))
                && !DS.getType().equals(FeatureType.POI);

        if (showUhdSource) {
            // Rotation rows go straight into the list, ahead of the UHD group.
            addRotationRows(propertyMap, DS);

            // Visibility is fixed to ENABLED, so the check at row creation always builds the
            // TextItem.
            Visibility visibility = Visibility.ENABLED;
            Messages noDescription = Messages.EMPTY;
            ComponentConfig gb = new ComponentConfig(
                noDescription, noDescription,
                visibility, JTextField.class
            );
            // Bound to the dataset and handed to the button factory as its action.
            ForwardAction executor = new ForwardAction(this, "", DS);
            ButtonFactory gc = new ButtonFactory(noDescription, new Messages(labels[4]), labels[2], 12 + 4,
                    visibility, false,
                    JButton.class, null, null, executor);
            TextItem row = visibility != Visibility.HIDDEN
                    ? new TextItem(new Messages(labels[5]), FileName.UHD_SOURCE, AttributeKind.FOLLOW_LINK, DS, UiHelper.defaultLayout(), gb, gc) : null;

            // The group has a null title and wraps only the UHD source row.
            Group2 group = new Group2(
                    null, row
            );
            propertyMap.add(group.withExpansion(locationGuard));
        }
    }

    private void addRotationRows(List<Node2> propertyMap, Dataset DS) {
        LayoutBuilder helper = UiHelper.defaultLayout();
        // Rotation rows need both advanced mode and an enabled UHDMode feature.
        if (Application2.getInstance().isAdvanced() && Feature.UHDMode.isEnabled()) {
            propertyMap.add(new PropertyItem(new Messages(labels[9]), FileName.IMAGE_ROTATION, DS, helper));

            // An unconverted dataset keeps its rotation row but gets no pick-angle button.
            if (DS == null || DS.hasState(ImageState.UNCONVERTED)) {
                return;
            }
            ResetAction2 executor = new ResetAction2(this, "");
            ButtonFactory gc = new ButtonFactory(new Messages(labels[6]), new Messages(labels[8]), null, 12 + 4, Visibility.ENABLED, true,
                    JButton.class, null, null, executor);

            propertyMap.add(new ButtonProperty(
                    Messages.EMPTY, FileName.PICK_ANGLE, DS, gc, helper
            ));
        }
    }


    private void addParentLevelRows(List<Node2> propertyMap, Dataset DS) {
        if (DS == null) {
            return;
        }
        Dataset bs = DS.getParent();
        // A dataset that is its own parent is skipped; otherwise createProperties would recurse
        // into the same dataset without end.
        boolean showParent = bs != null && DS != bs;
        if (!showParent) {
            return;
        }
        // The parent's full row set, including its own parent group, is nested here, so a chain
        // A→B→C produces groups within groups.
        List<Node2> m2 = createProperties(bs);

        Group2 group = new Group2(
                new Messages(labels[12]), m2
        );
        propertyMap.add(group.withExpansion(lineageGuard));
    }

    @Override
    public Node2 createSummary(Accessor be) {
        // All three summary sections are read-only.
        return buildSummary(be, Visibility.READ_ONLY, Visibility.READ_ONLY, Visibility.READ_ONLY);
    }

    @Override
    public List<Node2> createBasicProperties(Accessor be) {
        // Level selection is editable, while the other three basic sections are read-only.
        return buildBasicProperties(be,
                Visibility.ENABLED, Visibility.READ_ONLY, Visibility.READ_ONLY, Visibility.READ_ONLY
        );
    }

    @Override
    public List<Node2> createFullProperties(Accessor be) {
        // Of the eight full-property sections, only the sixth and the eighth are enabled.
        return buildFullProperties(be,
                Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN,
                Visibility.HIDDEN, Visibility.ENABLED, Visibility.HIDDEN,
                Visibility.ENABLED
        );
    }

    @Override
    public PropertyItem createDetailsItem(Accessor be, Visibility showDetails) {
        // The cast relies on the base class returning a ButtonProperty for the details item.
        ButtonProperty clickableItem = (ButtonProperty) super.createDetailsItem(be, showDetails);
        // A non-Executable accessor is logged with its simple class name, and the base button is
        // returned with its action unchanged.
        if (!(be instanceof Executable)) {
            Log.log.error(labels[3] + be.getClass().getSimpleName());
            return clickableItem;
        }

        InvokeAction executor = new InvokeAction(this, "", be);
        clickableItem.button.setAction(executor);
        return clickableItem;
    }

    @Override
    public List<Node2> buildBasicProperties(
            Accessor info, Visibility showLevelSelection,
            Visibility showGenerics, Visibility showEXIF, Visibility showBATMAN
    ) {
        List<Node2> propertyMap = new ArrayList<>();

        // When level selection is not hidden, the cast requires info to be an Executable; when it
        // is hidden, the null entry is still added, so the list starts with null.
        EnumSetting<Command2> levelProperty = showLevelSelection
                != Visibility.HIDDEN ? buildLevelProperty((Executable) info) : null;
        propertyMap.add(levelProperty);

        propertyMap.addAll(
                super.buildBasicProperties(
                        info, showLevelSelection,
                        showGenerics, showEXIF, showBATMAN
                )
        );

        return propertyMap;
    }

    /**
     * Returns null for a null executable. Otherwise the options are the own level, if it is set
     * and used, followed by the camera model's non-private levels.
     */
    public static EnumSetting<Command2> buildLevelProperty(Executable executable) {
        int isWide = Flags.mode();
        List<Command2> levels = new ArrayList<>();
        if (executable == null) {
            return null;
        }

        // The loop body runs at most once; its breaks only decide whether the peer levels are
        // collected.
        while (true) {
            if (null != executable.getOwnLevel() && executable.usesOwnLevel()) {
                levels.add(executable.getOwnLevel());
                // Example: with mode 0 and an own level in use, the selector offers just that one
                // level.
                if (isWide == 0) {
                    break;
                }
            }
            Camera commandCentral = App.getCamera(executable);
            List<Command2> peerCommands = new ArrayList<>();
            if (commandCentral != null && commandCentral.getModel() != null) {
                // The visitor returns true for every level and keeps only the non-private ones.
                commandCentral.getModel().getLevels().visit(givenLevel -> {
                    if (!givenLevel.isPrivate()) {
                        peerCommands.add(givenLevel);
                    }
                    return true;
                });
                // Null names compare as "", so names B, null, A sort to null, A, B.
                peerCommands.sort((p1, p2) -> {
                    String l1 = p1.getName() != null ? p1.getName() : "";
                    String l2 = p2.getName() != null ? p2.getName() : "";
                    return l1.compareTo(l2);
                });
                levels.addAll(peerCommands);
            }
            break;
        }

        // The supplier returns this array, so the options are fixed when the setting is built.
        Command2[] levels2 = levels.toArray(new Command2[levels.size()]);
        return new EnumSetting<>(
                new Messages(labels[1]), Level2.LEVEL, executable,
                () -> levels2, Command2::getName,
                UiHelper.defaultLayout()
        );
    }

    /**
     * Holds 13 entries, read by fixed index.
     */
    private static final String[] labels;

    static {
        // The label texts are stored XOR-encoded in two blocks of length-prefixed chunks.
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0018';
        int key = 64;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        // With key 64, index 0 uses 64 ^ 96 = 32 as its effective XOR value.
                        mask = 96;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            // The second block starts with chunk length 19 and key 81.
            chunkLength = '\u0013';
            key = 81;
            position = -1;
            secondBlock = true;
        }
        labels = decoded;
        locationGuard = new AtomicBoolean(false);
        lineageGuard = new AtomicBoolean(false);
    }

}
