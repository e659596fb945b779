/*
 * Builds the property rows for a Command2 accessor. When calibration is supported, it adds four
 * altitude rows, a recalculation button in advanced mode and a collapsible calibration group. When
 * orientation is supported, it adds an orientation group; base-class rows always come last. If
 * calibration is supported and Flags.mode() returns 0, the method returns before the orientation
 * check. All row texts come from the static labels array, which the static block fills once by
 * index together with the two expansion flags that every instance shares.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;

/**
 * Builds the property rows for altitude, image calibration and orientation settings.
 */
public class ImageCalibrationProperties extends BasePropertyProvider {

    /**
     * Static, so every instance passes this same flag object to withExpansion of its calibration
     * group.
     */
    private static AtomicBoolean altitudeGuard;
    private static AtomicBoolean orientationGuard;

    @Override
    public List<Node2> createProperties(Accessor be) {
        // The cast throws ClassCastException for any accessor that is not a Command2.
        Command2 command2 = (Command2) be;
        LayoutBuilder helper = UiHelper.defaultLayout();
        int isWide = Flags.mode();
        List<Node2> propertyMap = new ArrayList<>();

        if (command2.supportsCalibration()) {
            propertyMap.add(new PropertyItem(new Messages(labels[0]), PropertyKey2.CURRENT_ALTITUDE, be, helper));
            propertyMap.add(new PropertyItem(new Messages(labels[14]), PropertyKey2.DEFAULT_ALTITUDE, be, helper));
            propertyMap.add(new PropertyItem(new Messages(labels[16]), PropertyKey2.MINIMAL_ALTITUDE, be, helper));
            propertyMap.add(new PropertyItem(new Messages(labels[5]), PropertyKey2.MAXIMAL_ALTITUDE, be, helper));
            // The recalculation button is added only when the isAdvanced check that mapInstance
            // applies yields true.
            if (Application2.mapInstance(Application2::isAdvanced, false)) {
                ButtonFactory gc = new ButtonFactory(new Messages(labels[1]), new Messages(labels[6]), null,
                        12 + 4, Visibility.ENABLED, null,
                        JButton.class);
                propertyMap.add(new ButtonProperty(
                    Messages.EMPTY, PropertyKey2.RECALC, command2, gc, helper
                ));
            }
            propertyMap.add(buildCalibrationSection(command2));

            // With mode 0, a calibration-capable command gets no orientation group even if it
            // supports orientation, but the base rows are still appended before returning.
            if (isWide == 0) {
                propertyMap.addAll(super.createProperties(be));
                return propertyMap;
            }
        }
        // Reached when calibration is unsupported, or when it is supported and the mode is
        // non-zero, so a non-zero mode allows both sections.
        if (command2.supportsOrientation()) {
            propertyMap.add(buildOrientationSection(command2));
        }
        propertyMap.addAll(super.createProperties(be));

        return propertyMap;
    }

    /**
     * Groups the image-path link row, two numbered motor/pixel coordinate rows and, in advanced
     * mode, apply and restore buttons under the labels[11] title.
     */
    private Group2 buildCalibrationSection(Command2 accessor) {
        CommandAction executor = new CommandAction(this, "", accessor);
        LayoutBuilder helper = UiHelper.defaultLayout();
        List<Node2> propertyMap = new ArrayList<>();
        propertyMap.add(BindingType.create(new Messages(labels[19]), PropertyKey2.IMAGE_PATH, AttributeKind.FOLLOW_LINK, accessor, executor));
        propertyMap.add(createMotorCoordRow(1, PropertyKey2.MOTOR_COORD_ONE, PropertyKey2.PIXEL_COORD_ONE, accessor));
        propertyMap.add(createMotorCoordRow(2, PropertyKey2.MOTOR_COORD_TWO, PropertyKey2.PIXEL_COORD_TWO, accessor));
        if (Application2.mapInstance(Application2::isAdvanced, false)) {
            ButtonFactory gc = new ButtonFactory(new Messages(labels[10]), new Messages(labels[4]), null,
                    12 + 4, Visibility.ENABLED, null,
                    JButton.class);
            propertyMap.add(new ButtonProperty(
                    Messages.EMPTY, PropertyKey2.APPLY, accessor, gc, helper
            ));

            // Reassigning gc does not affect the first ButtonProperty, which already holds the
            // earlier factory.
            gc = new ButtonFactory(new Messages(labels[18]), new Messages(labels[12]), null,
                    12 + 4, Visibility.ENABLED, null,
                    JButton.class);
            propertyMap.add(new ButtonProperty(
                    Messages.EMPTY, PropertyKey2.RESTORE,
                    accessor, gc, helper
            ));
        }

        Group2 group = new Group2(
                new Messages(labels[11]), propertyMap
        );
        return group.withExpansion(altitudeGuard);
    }

    /**
     * Orientation rows are built from the command's document, not from the command itself.
     */
    private Group2 buildOrientationSection(Command2 device) {
        Document3 document = device.getDocument();

        List<Node2> propertyMap = new OrientationProvider().createProperties(document);
        Group2 group = new Group2(
                new Messages(labels[17]), propertyMap
        );
        return group.withExpansion(orientationGuard);
    }

    /**
     * nr is passed into each Messages, so rows 1 and 2 share the same label templates and differ
     * only by that number.
     */
    private Node2 createMotorCoordRow(int nr, PropertyKey2 motorCoordProperty, PropertyKey2 pixelCoordProperty, Accessor accessor) {
        LayoutBuilder layout = new LayoutBuilder(
                labels[15],
                labels[7], labels[8]
        );
        layout.setText("");

        return new Group2(
                new Messages(labels[3], nr), 2, layout,
                new PropertyItem(new Messages(labels[13], nr), motorCoordProperty, accessor),
                new PropertyItem(new Messages(labels[2], nr), pixelCoordProperty, accessor)
        );
    }

    @Override
    public Node2 createSummary(Accessor be) {
        // The second section of the summary is hidden and the other two are read-only.
        return buildSummary(be, Visibility.READ_ONLY, Visibility.HIDDEN, Visibility.READ_ONLY);
    }

    @Override
    public List<Node2> createFullProperties(Accessor be) {
        // Of the eight sections, only the last is enabled.
        return buildFullProperties(be,
                Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN,
                Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.ENABLED
        );
    }

    @Override
    public List<Node2> createBasicProperties(Accessor be) {
        return buildBasicProperties(be,
                Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.HIDDEN
        );
    }

    public static void logUnsupported(Command2 device, Boolean showRecalculation,
                                      Boolean showBuildWaypoints, Boolean showAssignMoTiF, Boolean showHandleAll,
                                      Boolean showCalibration
    ) {
        // Writes the fixed labels[9] text to the error log; none of the arguments change the
        // output.
        Log.log.error(labels[9]);
    }

    static ResourceLocator helper;

    /**
     * Holds 20 entries, read by fixed index throughout the class.
     */
    private static final String[] labels;

    static {
        // The label texts are stored XOR-encoded in two blocks of length-prefixed chunks.
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each chunk's length is a char code; '%' is 37, so the first chunk spans 37 characters.
        char chunkLength = '%';
        int key = 80;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters, and each character is XORed with key ^
                // mask; with key 80, index 0 uses 80 ^ 104 = 56.
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // count advances once per chunk, so the number of chunks in both blocks together must
            // not exceed the array size.
            decoded[count++] = new String(chars).intern();
            // After a chunk, the character at position gives the next chunk's length, and the
            // position++ at the loop top then skips over it.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Decoding stops only after the second block has run out of data.
            if (secondBlock) {
                break;
            }
            // Switches to the second block with chunk length '"' (34) and key 56; position -1
            // makes the next increment start at 0.
            data = "";
            dataLength = data.length();
            chunkLength = '"';
            key = 56;
            position = -1;
            secondBlock = true;
        }
        labels = decoded;
        helper = new ResourceLocator();
        altitudeGuard = new AtomicBoolean(false);
        orientationGuard = new AtomicBoolean(false);
    }

}
