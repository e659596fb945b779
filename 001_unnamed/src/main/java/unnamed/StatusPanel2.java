/*
 * A Swing panel that shows the state of one selected shape as a grid of labelled text and icon
 * rows, followed by a table of status rows and, in some cases, option rows for a linked shape. The
 * constructor registers the panel for item-change events and, when a viewer is given, as the
 * viewer's selection listener. setTarget, reload and change events all lead to refresh. refresh
 * clears contentPanel, works out the per-row icons from the target and the viewer mode, picks a
 * row set from the target's type name, and then appends the remaining tables. Every label, message
 * key, image name and layout constraint is looked up by index in the strings table, which the
 * static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

public class StatusPanel2 extends JPanel implements ItemChangeListener {
    /**
     * Assigned from entry 18 of the decoded table once decoding has finished.
     */
    private static final String PRELOADED_TEXT;
    /**
     * Holds 172 decoded entries. Every text, key and MigLayout constraint in this class is read
     * from here by index, so the position of each entry must stay fixed.
     */
    private static final String[] strings;

    /**
     * Set by each refresh from the viewer mode before the target check. Only addFileRows reads it,
     * as the value of one text row.
     */
    private String statusText;
    /**
     * The shape whose state is shown. While it is null, refresh clears the panel and returns
     * before adding any rows.
     */
    private AbstractShape target = null;
    /**
     * Only its stylesheet is used, and only applyStyleRules adds rules to it.
     */
    private HTMLEditorKit htmlKit = new HTMLEditorKit();
    /**
     * Supplies the view mode. If it is null, refresh returns before clearing, so the current rows
     * stay in place.
     */
    private Viewer3D controller = null;
    /**
     * Every row builder appends its cells here in order. refresh removes all children and installs
     * a new layout before rebuilding.
     */
    private JPanel contentPanel = new JPanel();
    /**
     * The six icons below are loaded in the constructor at size 16. If one load throws, that icon
     * and the ones loaded after it stay null.
     */
    private ImageIcon iconUnknown;
    private ImageIcon iconGreen;
    private ImageIcon iconYellow;
    private ImageIcon iconRed;
    private ImageIcon iconActive;
    private ImageIcon iconInactive;
    /**
     * A null sentinel. Status cells whose chosen icon equals it get no icon set.
     */
    private ImageIcon iconNone = null;

    /**
     * The five iconRowN fields hold per-row icons that refresh recomputes and the row builders
     * read. Field initializers run before the constructor body, so these start with the values the
     * icon fields have at that moment.
     */
    private ImageIcon iconRow1 = this.iconRed;
    private ImageIcon iconRow2 = this.iconRed;
    private ImageIcon iconRow3 = iconUnknown;
    private ImageIcon iconRow4 = iconUnknown;
    private ImageIcon iconRow5 = iconUnknown;

    // Decodes the packed string table
    static {
        // Each decoded chunk goes into the next slot. count keeps growing across both tables, so
        // entries from the second table follow the first table's entries in one array.
        String[] decoded = new String[172];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // chunkLength is the length of the first chunk. After that, each length is read from the
        // packed text itself.
        int chunkLength = 18;
        // position starts at -1 so that the increment at the top of the loop makes the first chunk
        // start at 0. Later, that increment steps past the length character read at the end of the
        // previous chunk.
        int position = -1;
        // Each character is XORed with key ^ mask. For example, with key 23 and index 9, 9 % 7 is
        // 2, so the mask is 96 and the character is XORed with 23 ^ 96 = 119.
        int key = 23;
        boolean lastTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position inside the chunk,
                // starting again at every chunk because index is reset to 0.
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // The chunk is interned so that equal entries share one instance. Comparisons
            // elsewhere in the class still use equals.
            decoded[count++] = new String(chars).intern();
            // After a chunk, position points at the character just past it. If the packed text
            // continues, that character's code gives the next chunk's length; for example, code 5
            // makes the next chunk five characters long, starting one position later.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // lastTable is set only after the first table has been switched out, so the loop ends
            // when the second table runs out.
            if (lastTable) {
                break;
            }
            // Continue with the second packed table
            packed = "";
            packedLength = "".length();
            // The second table uses chunk length 8 and key 8. The same seven masks apply to it.
            chunkLength = 8;
            position = -1;
            key = 8;
            lastTable = true;
        }
        strings = decoded;
        // PRELOADED_TEXT can only be set here, after strings has been filled.
        PRELOADED_TEXT = strings[18];
    }

    /**
     * Wires the panel into change and selection events first, then loads icons, builds the layout
     * and performs the first refresh. Any exception thrown by that refresh is logged rather than
     * passed to the caller.
     */
    public StatusPanel2(String panelTitle, MainFrame6 parentFrame, Viewer3D view) {

        this.controller = view;
        // Registration with the application happens before any other setup, so onItemChanged may
        // be called while the icons are still being loaded.
        Application2.current().addItemChangeListener(this);
        if (controller != null) {
            // The viewer is optional. Without one, this panel never becomes its selection
            // listener, and refresh returns straight away.
            controller.setSelectionListener(this);
        }

        // All six icons come from this one folder and load in a fixed order. A failure logs the
        // message and leaves that icon and all later ones unassigned.
        String imageFolder = strings[158];
        try {
            iconActive = IconLoader.load(imageFolder, strings[127], 16);
            iconUnknown = IconLoader.load(imageFolder, strings[161], 16);
            iconGreen = IconLoader.load(imageFolder, strings[23], 16);
            iconYellow = IconLoader.load(imageFolder, strings[76], 16);
            iconRed = IconLoader.load(imageFolder, strings[150], 16);
            iconInactive = IconLoader.load(imageFolder, strings[44], 16);
        } catch (Exception ex) {
            Log.log.error(strings[142] + ex.getMessage());
        }

        // contentPanel is placed once, using the constraint in strings[151]. Its own layout is
        // replaced on every refresh.
        this.setLayout(new MigLayout(strings[67]));
        this.add(contentPanel, strings[151]);
        target = null;
        // Resize events are passed to a ResizeListener that holds a reference to this panel.
        this.addComponentListener(new ResizeListener(this));

        try {
            refresh();
        } catch (Exception ex) {
            Log.log.error(Log.format(ex));
        }

    }

    /**
     * Runs refresh directly on the calling thread, unlike setTarget.
     */
    public void reload() {
        refresh();
    }

    /**
     * The target changes at once, but the rebuild is queued on the Swing event thread. If
     * setTarget is called several times before the queue runs, each queued refresh uses the latest
     * target.
     */
    public void setTarget(AbstractShape item) {
        target = item;
        SwingUtilities.invokeLater(this::refresh);
    }

    /**
     * Adds name and kind rows, two optional property rows, and four status-icon rows. Any
     * exception is logged, which stops the remaining rows of this method but lets refresh
     * continue.
     */
    private void addCoreRows() {
        try {
            addPlainTextRow(strings[125], target.getName());
            addPlainTextRow(strings[80], target.getKind());
            // Each optional row is added only when the property lookup returns non-null. The
            // property is looked up again to get its text.
            if (target.getProperty(strings[9]) != null) {
                addPlainTextRow(Messages.format(strings[64], new Object[0]), target.getProperty(strings[9]).toString());
            }

            if (target.getProperty(strings[129]) != null) {
                // This value row uses line height 2 and wrap set to true, so its cell constraint
                // gets both extra parts.
                addTextRow(Messages.format(strings[79], new Object[0]), target.getProperty(strings[129]).toString(), 2, true);
            }

            /* Add rows with status icons*/
            addPlainIconRow(Messages.format(strings[55], new Object[0]), iconRow1);
            addPlainIconRow(Messages.format(strings[109], new Object[0]), iconRow2);
            addPlainIconRow(Messages.format(strings[138], new Object[0]), iconRow3);
            addIconRow(Messages.format(strings[31], new Object[0]), iconRow4, 2, true);

        } catch (Exception ex) {
            Log.log.error(Log.format(ex));
        }
    }

    /**
     * Has no catch of its own, so an exception here propagates out of refresh.
     */
    private void addSummaryRows() {
        addPlainTextRow(strings[125], target.getName());
        addPlainTextRow(strings[80], target.getKind());
        if (target.getProperty(strings[9]) != null) {
            addPlainTextRow(Messages.format(strings[64], new Object[0]), target.getProperty(strings[9]).toString());
        }

        if (target.getProperty(strings[129]) != null) {
            addTextRow(Messages.format(strings[79], new Object[0]), target.getProperty(strings[129]).toString(), 2, true);
        }

        /* Add rows with status icons*/
        addPlainIconRow(Messages.format(strings[55], new Object[0]), iconRow1);
        addFlaggedIconRow(Messages.format(strings[31], new Object[0]), iconRow4, true);
    }

    private void addDetailRows() {
        // Uses a different set of label and property keys from the other row sets, with two
        // flagged icon rows at the end.
        addPlainTextRow(strings[157], target.getName());
        addPlainTextRow(strings[145], target.getKind());
        if (target.getProperty(strings[46]) != null) {
            // The null check reads strings[46] but the value comes from strings[9], so the row
            // appears based on one property and shows another.
            addPlainTextRow(Messages.format(strings[123], new Object[0]), target.getProperty(strings[9]).toString());
        }

        if (target.getProperty(strings[141]) != null) {
            addTextRow(Messages.format(strings[101], new Object[0]), target.getProperty(strings[129]).toString(), 2, true);
        }

        /* Add rows with status icons */
        addPlainIconRow(Messages.format(strings[97], new Object[0]), iconRow1);
        addFlaggedIconRow(Messages.format(strings[83], new Object[0]), iconRow4, true);
        addFlaggedIconRow(Messages.format(strings[98], new Object[0]), iconRow5, true);
    }

    /**
     * Like addSummaryRows, but adds a second flagged icon row that uses iconRow5.
     */
    private void addExtraRows() {
        addPlainTextRow(strings[125], target.getName());
        addPlainTextRow(strings[80], target.getKind());
        if (target.getProperty(strings[9]) != null) {
            addPlainTextRow(Messages.format(strings[64], new Object[0]), target.getProperty(strings[9]).toString());
        }

        if (target.getProperty(strings[129]) != null) {
            addTextRow(Messages.format(strings[79], new Object[0]), target.getProperty(strings[129]).toString(), 2, true);
        }

        /* Add rows with status icons */
        addPlainIconRow(Messages.format(strings[55], new Object[0]), iconRow1);
        addFlaggedIconRow(Messages.format(strings[31], new Object[0]), iconRow4, true);
        addFlaggedIconRow(Messages.format(strings[19], new Object[0]), iconRow5, true);
    }

    /**
     * The only row set that shows statusText and iconRow2. It casts the property values directly
     * to String.
     */
    private void addFileRows() {
        addPlainTextRow(strings[125], target.getName());
        addPlainTextRow(strings[80], target.getKind());
        if (target.getProperty(strings[81]) != null) {
            // Each of these rows checks one property key for null and then displays the value of a
            // different key.
            addPlainTextRow(Messages.format(strings[166], new Object[0]), (String) target.getProperty(strings[15]));
        }

        if (target.getProperty(strings[3]) != null) {
            addPlainTextRow(Messages.format(strings[85], new Object[0]), (String) target.getProperty(strings[88]));
        }

        if (target.getProperty(strings[137]) != null) {

            addFlaggedTextRow(Messages.format(strings[39], new Object[0]), (String) target.getProperty(strings[71]), true);
        }

        /* Add rows with status icons */
        addPlainTextRow(Messages.format(strings[113], new Object[0]), statusText);
        addPlainIconRow(Messages.format(strings[55], new Object[0]), iconRow1);
        addIndexedIconRow(Messages.format(strings[77], new Object[0]), iconRow2, 2);
        addIconRow(Messages.format(strings[31], new Object[0]), iconRow4, 2, true);
    }

    /**
     * Same text rows as addCoreRows, followed by only two icon rows. Exceptions are logged here
     * rather than passed on.
     */
    private void addTrimmedRows() {
        try {
            addPlainTextRow(strings[125], target.getName());
            addPlainTextRow(strings[80], target.getKind());
            if (target.getProperty(strings[9]) != null) {
                addPlainTextRow(Messages.format(strings[64], new Object[0]), target.getProperty(strings[9]).toString());
            }

            if (target.getProperty(strings[129]) != null) {
                addTextRow(Messages.format(strings[79], new Object[0]), target.getProperty(strings[129]).toString(), 2, true);
            }

            /* Add rows with status icons*/
            addPlainIconRow(Messages.format(strings[55], new Object[0]), iconRow1);
            addIconRow(Messages.format(strings[31], new Object[0]), iconRow4, 2, true);

        } catch (Exception ex) {
            Log.log.error(Log.format(ex));
        }
    }

    /**
     * Adds a two-cell row: a bold, right-aligned title cell followed by a value cell. The value
     * cell's constraint is built as strings[87], then strings[144] if wrap is set, then
     * strings[75] plus the height. For example, height 2 with wrap gives strings[87] +
     * strings[144] + strings[75] + "2".
     */
    private void addTextRow(String title, String plaintext, int lineHeight, boolean wrap) {
        try {
            JLabel labelCell1 = new JLabel("");  //First Cell
            JLabel labelCell2 = new JLabel("");  //Second Cell

            String strLineHeight = "";
            String strWrap = "";

            // A null value is shown as an empty string, so the row is still added.
            if (plaintext == null) {
                plaintext = "";
            }
            labelCell1.setText(title);
            labelCell1.setOpaque(true);
            labelCell1.setBackground(new Color(240, 240, 240));
            // The title border has no right edge and the value border has no left edge, so the two
            // cells read as one framed row.
            labelCell1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
            labelCell1.setHorizontalAlignment(SwingConstants.RIGHT);
            makeBold(labelCell1);
            contentPanel.add(labelCell1, strings[17]);

            // The leading space keeps the value text off the cell's left border.
            labelCell2.setText(" " + plaintext);
            labelCell2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
            labelCell2.setOpaque(true);
            labelCell2.setBackground(new Color(240, 240, 240));

            if (wrap) {
                strWrap += strings[144];
            }
            // Height 0 or less adds no height part to the constraint.
            if (lineHeight > 0) {
                strLineHeight += strings[75] + lineHeight;
            }

            contentPanel.add(labelCell2, strings[87] + strWrap + strLineHeight);

        } catch (Exception ex) {
            Log.log.error(Log.format(ex));
        }
    }

    /**
     * Uses height 0 and no wrap, so the value cell gets only the base constraint strings[87].
     */
    private void addPlainTextRow(String title, String plaintext) {
        try {
            addTextRow(title, plaintext, 0, false);
        } catch (Exception ex) {
            Log.log.error(Log.format(ex));
        }
    }

    /**
     * The flag is passed as the wrap argument, with no height part.
     */
    private void addFlaggedTextRow(String title, String plaintext, boolean suppress) {
        addTextRow(title, plaintext, 0, suppress);
    }

    /**
     * Adds a bold title cell and an icon cell. Both get a background tint chosen by comparing the
     * icon reference with the red, green and yellow icons; the constraint is strings[155], then
     * strings[59] plus the height if positive, then strings[147] if suppress is set.
     */
    private void addIconRow(String title, ImageIcon icon, int lineHeight, boolean suppress) {
        JLabel labelCell1 = new JLabel();  //First Cell
        JLabel labelCell2 = new JLabel();  //Second Cell

        String strLineHeight = "";
        String strSupress = "";

        labelCell1.setText(title);
        labelCell1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
        labelCell1.setHorizontalAlignment(JLabel.RIGHT);
        labelCell1.setOpaque(true);
        // The default grey stays in place for any icon other than red, green or yellow, including
        // null, iconActive and iconInactive.
        Color origColor = new Color(240, 240, 240);
        makeBold(labelCell1);
        contentPanel.add(labelCell1, strings[140]);

        labelCell2.setIcon(icon);
        labelCell2.setOpaque(true);
        // Checks run in the order red, green, yellow, and the last match wins. This matters only
        // when two of those fields hold the same reference, for example null after failed loads.
        if (icon == iconRed) {
            origColor = new Color(255, 220, 220);
        }
        if (icon == iconGreen) {
            origColor = new Color(230, 255, 230);
        }
        if (icon == iconYellow) {
            origColor = new Color(255, 255, 230);
        }
        labelCell1.setBackground(origColor);
        labelCell2.setBackground(origColor);
        labelCell2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));

        if (lineHeight > 0) {
            strLineHeight += strings[59] + lineHeight;
        }
        if (suppress) {
            strSupress += strings[147];
        }
        contentPanel.add(labelCell2, strings[155] + strLineHeight + strSupress);
    }

    /**
     * Plain icon row: height 0 and no suppress part.
     */
    private void addPlainIconRow(String title, ImageIcon icon) {
        addIconRow(title, icon, 0, false);
    }

    private void addFlaggedIconRow(String title, ImageIcon icon, boolean suppress) {
        addIconRow(title, icon, 0, suppress);
    }

    /**
     * Adds the height part only. The suppress flag is always false here.
     */
    private void addIndexedIconRow(String title, ImageIcon icon, int lineHeight) {
        addIconRow(title, icon, lineHeight, false);
    }

    /**
     * Appends each rule to the HTML stylesheet in array order.
     */
    public void applyStyleRules(String[] styleRules) {
        StyleSheet styleSheet = htmlKit.getStyleSheet();
        boolean debug = MainToolBarPanel.isDebug();
        int index = 0;
        if (debug) {
            // The first rule is added before the length is checked
            styleSheet.addRule(styleRules[index]);
            index++;
        }
        while (index < styleRules.length) {
            styleSheet.addRule(styleRules[index]);
            index++;
        }
    }

    /**
     * Adds a row of five header labels to contentPanel, then one status row for each key this
     * target is allowed. viewMode and boxToClear are passed to addStatusRow as its extent and
     * mode. The return value is always contentPanel.
     */
    private JPanel buildSectionPanel(int viewMode, int boxToClear) {

        JLabel lblExtent = new JLabel();
        JLabel lblVisual = new JLabel();
        JLabel lblPick = new JLabel();
        JLabel lblRange = new JLabel();
        JLabel lblFilter = new JLabel();

        Font f = lblExtent.getFont();

        // Header texts go through Messages.format, and every header cell except the last uses
        // constraint strings[68]. The fifth uses strings[0], the same constraint the row builders
        // give their final cell.
        styleHeaderLabel(lblExtent, f, strings[160]);
        styleHeaderLabel(lblVisual, f, strings[51]);
        styleHeaderLabel(lblPick, f, strings[102]);
        styleHeaderLabel(lblRange, f, strings[134]);
        styleHeaderLabel(lblFilter, f, strings[130]);

        contentPanel.add(lblExtent, strings[68]);
        contentPanel.add(lblVisual, strings[68]);
        contentPanel.add(lblPick, strings[68]);
        contentPanel.add(lblRange, strings[68]);
        contentPanel.add(lblFilter, strings[0]);

        // Without a target, only the header row is added.
        if (target == null) {
            return contentPanel;
        }

        String typeName = target.getTypeName();

        // Each key is checked with Settings6.isAllowed for this target, and the order of these
        // checks is the order of the rows. addStatusRow returns the panel it was given, so the
        // reassignment keeps the same reference.
        if (Settings6.isAllowed(strings[108], target)) {
            contentPanel = addStatusRow(strings[108], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[126], target)) {
            contentPanel = addStatusRow(strings[126], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[116], target)) {
            contentPanel = addStatusRow(strings[116], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[93], target)) {
            contentPanel = addStatusRow(strings[93], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[62], target)) {
            contentPanel = addStatusRow(strings[62], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[49], target)) {
            contentPanel = addStatusRow(strings[49], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[133], target)) {
            contentPanel = addStatusRow(strings[133], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[36], target)) {
            contentPanel = addStatusRow(strings[36], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[40], target)) {
            contentPanel = addStatusRow(strings[40], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[84], target)) {
            contentPanel = addStatusRow(strings[84], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[96], target)) {
            contentPanel = addStatusRow(strings[96], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[25], target)) {
            contentPanel = addStatusRow(strings[25], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[111], target)) {
            contentPanel = addStatusRow(strings[111], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[112], target)) {
            contentPanel = addStatusRow(strings[112], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[5], target)) {
            contentPanel = addStatusRow(strings[5], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[170], target)) {
            contentPanel = addStatusRow(strings[170], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[118], target)) {
            contentPanel = addStatusRow(strings[118], viewMode, boxToClear, contentPanel);
        }

        // Two extra rows are added for either of two type names, compared without regard to case
        // and without any permission check.
        if (typeName.equalsIgnoreCase(strings[89]) || typeName.equalsIgnoreCase(strings[91])) {
            contentPanel = addStatusRow(strings[106], viewMode, boxToClear, contentPanel);
            contentPanel = addStatusRow(strings[26], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[30], target)) {
            contentPanel = addStatusRow(strings[30], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[100], target)) {
            contentPanel = addStatusRow(strings[100], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[53], target)) {
            contentPanel = addStatusRow(strings[53], viewMode, boxToClear, contentPanel);
        }
        if (Settings6.isAllowed(strings[162], target)) {
            contentPanel = addStatusRow(strings[162], viewMode, boxToClear, contentPanel);
        }

        return contentPanel;
    }

    /**
     * Sets the header text through Messages.format, centres it, and gives it a grey line border on
     * a white background.
     */
    private void styleHeaderLabel(JLabel label, Font baseFont, String text) {
        label.setText(Messages.format(text, new Object[0]));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createLineBorder(Color.gray));
        label.setOpaque(true);
        label.setBackground(Color.white);

        // The XOR toggles bold: a plain base font becomes bold, but an already bold one becomes
        // plain, unlike makeBold, which ORs the bit in.
        label.setFont(baseFont.deriveFont(baseFont.getStyle() ^ Font.BOLD));
    }

    /**
     * Adds header labels to contentPanel but adds the flag rows to the panel passed in. refresh
     * passes contentPanel, so in practice both go to the same place.
     */
    private JPanel buildOptionsPanel(JPanel sectionToReplace) {

        JLabel lblExtent = new JLabel();
        JLabel lblVisual = new JLabel();
        JLabel lblPick = new JLabel();
        JLabel lblRange = new JLabel();
        JLabel lblFilter = new JLabel();

        Font f = lblExtent.getFont();

        styleHeaderLabel(lblExtent, f, strings[119]);
        styleHeaderLabel(lblVisual, f, strings[128]);
        styleHeaderLabel(lblPick, f, strings[33]);
        styleHeaderLabel(lblRange, f, strings[6]);
        styleHeaderLabel(lblFilter, f, strings[65]);

        // The header labels use different constraints here. lblPick is styled but not added.
        contentPanel.add(lblExtent, strings[107]);
        contentPanel.add(lblVisual, strings[29]);
        contentPanel.add(lblRange, strings[68]);
        contentPanel.add(lblFilter, strings[41]);

        if (target == null) {
            return sectionToReplace;
        }
        target.getKind();

        // Each permission key differs from the row label it unlocks; for example, strings[45]
        // gates the row labelled strings[58]. The checks run in a fixed order that sets the row
        // order.
        if (Settings6.isAllowed(strings[45], target)) {
            sectionToReplace = addFlagRow(sectionToReplace, strings[58]);
        }

        if (Settings6.isAllowed(strings[48], target)) {
            sectionToReplace = addFlagRow(sectionToReplace, strings[94]);
        }

        if (Settings6.isAllowed(strings[103], target)) {
            sectionToReplace = addFlagRow(sectionToReplace, strings[13]);
        }

        if (Settings6.isAllowed(strings[66], target)) {
            sectionToReplace = addFlagRow(sectionToReplace, strings[27]);
        }

        if (Settings6.isAllowed(strings[63], target)) {
            sectionToReplace = addFlagRow(sectionToReplace, strings[121]);
        }

        if (Settings6.isAllowed(strings[105], target)) {
            sectionToReplace = addFlagRow(sectionToReplace, strings[153]);
        }

        return sectionToReplace;
    }

    /**
     * Adds one four-cell row for a known flag label: a bold legend, the default text, the current
     * part and a status icon. An unknown label adds nothing and returns the panel unchanged.
     */
    private JPanel addFlagRow(JPanel sectionToReplace, String label) {

        if (target == null) {
            return sectionToReplace;
        }

        ImageIcon iconCell5; //Status icon
        String cell2, cell3;
        // max is fixed at 1. clearBox is still -1 when it is passed to buildSimpleName, and only
        // afterwards is it replaced by the index lookup.
        int max = 1;
        String legend;
        int clearBox = -1;
        // This formatted prefix comes before the setting text in the second cell.
        String message = Messages.format(strings[7], new Object[0]);

        if (label.equals(strings[27])) {

            legend = strings[56];
            String defaultB = Settings6.formatLimitA();
            // The second cell gets the prefix plus the setting only when the setting is non-null
            // and non-empty; otherwise it is empty. "".equals(null) is false, so a null value also
            // falls to the empty branch.
            if (!"".equals(defaultB) && defaultB != null) {
                cell2 = message + defaultB;
            } else {
                cell2 = "";
            }

            // In the six branches, the last argument to buildName is true everywhere except the
            // strings[121] branch.
            cell3 = target.getPart(LabelParser.buildName(label, -1, -1, false, false, false, false, true));

            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, clearBox));
        } else if (label.equals(strings[58])) {

            legend = strings[14];
            String defaultC1 = Settings6.formatLimitB();
            if (!"".equals(defaultC1) && defaultC1 != null) {
                cell2 = message + defaultC1;
            } else {
                cell2 = "";
            }

            cell3 = target.getPart(LabelParser.buildName(label, -1, -1, false, false, false, false, true));

            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, clearBox));
        } else if (label.equals(strings[121])) {

            legend = strings[60];
            String angleDegrees = Settings6.formatAngleRadians();
            if (!"".equals(angleDegrees) && angleDegrees != null) {
                cell2 = message + angleDegrees;
            } else {
                cell2 = "";
            }

            cell3 = target.getPart(LabelParser.buildName(label, -1, -1, false, false, false, false, false));

            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, clearBox));
        } else if (label.equals(strings[94])) {

            legend = strings[10];
            String defaultB2 = Settings6.formatLimitA();
            if (!"".equals(defaultB2) && defaultB2 != null) {
                cell2 = message + defaultB2;
            } else {
                cell2 = "";
            }

            cell3 = target.getPart(LabelParser.buildName(label, -1, -1, false, false, false, false, true));

            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, clearBox));
        } else if (label.equals(strings[153])) {

            legend = strings[115];
            String defaultE = Settings6.formatLabelSpacing();
            if (!"".equals(defaultE) && defaultE != null) {
                cell2 = message + defaultE;
            } else {
                cell2 = "";
            }

            cell3 = target.getPart(LabelParser.buildName(label, -1, -1, false, false, false, false, true));

            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, clearBox));
        } else if (label.equals(strings[13])) {

            legend = strings[73];
            String defaultB3 = Settings6.formatLimitA();
            if (!"".equals(defaultB3) && defaultB3 != null) {
                cell2 = message + defaultB3;
            } else {
                cell2 = "";
            }

            cell3 = target.getPart(LabelParser.buildName(label, -1, -1, false, false, false, false, true));

            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, clearBox));
        } else {
            return sectionToReplace;
        }

        // Index 1 gives a green icon, 0 gives red, and any other value, such as -1, leaves
        // iconNone, so the cell has no icon.
        iconCell5 = iconNone;
        if (clearBox == 1) {
            iconCell5 = iconGreen;
        } else if (clearBox == 0) {
            iconCell5 = iconRed;
        }
        JLabel lblCell1 = createLabel(legend, true);
        // The legend and the current part use strings[68], the default text uses strings[136], and
        // the status cell uses strings[0].
        sectionToReplace.add(lblCell1, strings[68]);

        JLabel lblCell2 = createLabel(cell2, false);
        sectionToReplace.add(lblCell2, strings[136]);

        JLabel lblCell3 = createLabel(cell3, false);
        sectionToReplace.add(lblCell3, strings[68]);

        /*Status icon on the last cell*/
        JLabel lblStatusIcon = createLabel("", false);
        if (iconCell5 != iconNone) {
            lblStatusIcon.setIcon(iconCell5);
        }
        sectionToReplace.add(lblStatusIcon, strings[0]);

        return sectionToReplace;
    }

    /**
     * Adds one five-cell status row for a recognised label: a header, a current or default text, a
     * value part, a limit part and a status icon. extent becomes max and mode is passed through to
     * the name builders.
     */
    public JPanel addStatusRow(String label, int extent, int mode, JPanel sectionToReplace) {

        int clearBox = -1;
        ImageIcon iconCell5; //Status icon
        String cell1, cell2, cell3, cell4;
        int max = extent;
        String message = Messages.format(strings[143], new Object[0]);
        // If the label matches no branch, all four texts stay null and clearBox stays -1, so five
        // cells are still added, with null text and no icon.
        cell1 = cell2 = cell3 = cell4 = null;

        if (label.equals(strings[32])) {

            cell1 = strings[70];
            // The first flag set to true in buildName selects the current value. It is joined to
            // the formatted default by the separator in strings[156].
            String current = target.getPart(LabelParser.buildName(label, max, mode, true, false, false, false, true));
            String defaultA = Settings6.formatMarginA();
            cell2 = current + strings[156] + defaultA;
            cell3 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            // The fourth cell's part is looked up under a different name, strings[154], using the
            // same extent and mode.
            cell4 = target.getPart(LabelParser.buildName(strings[154], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[16])) {

            cell1 = strings[22];
            String current = target.getPart(LabelParser.buildName(label, max, mode, true, false, false, false, true));
            String defaultA = Settings6.formatMarginA();
            cell2 = current + strings[156] + defaultA;
            cell3 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            cell4 = target.getPart(LabelParser.buildName(strings[61], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[110])) {

            cell1 = Messages.format(strings[122], new Object[0]);
            String turnAngle = Settings6.formatLimitAngle();
            // Branches of this kind fill the second cell with the message prefix plus a formatted
            // setting, or with empty text if that setting is null or empty, and put a single space
            // in the third cell.
            if (!"".equals(turnAngle) && turnAngle != null) {
                cell2 = message + turnAngle;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            // This branch and the strings[11] branch pass false as the last buildName argument.
            // All the others pass true.
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, false));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[11])) {

            cell1 = Messages.format(strings[99], new Object[0]);
            // Here the setting is formatted from the target's own duration, not from a global
            // value.
            String timeText = Settings6.formatSeconds(target.getDuration());
            if (!"".equals(timeText) && timeText != null) {
                cell2 = message + timeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, false));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[38])) {

            cell1 = strings[96];
            String sizeText = Settings6.formatLength(target.computeReach());
            if (!"".equals(sizeText) && sizeText != null) {
                cell2 = message + sizeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[69])) {

            cell1 = strings[36];
            // The range is formatted for a fixed key together with the target's size key. Several
            // branches share the keys strings[93], strings[62] and strings[49].
            String rangeText = Settings6.formatRange(strings[93], target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[8])) {

            cell1 = strings[40];
            String rangeText = Settings6.formatRange(strings[62], target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[37])) {

            cell1 = strings[5];
            String sizeText = Settings6.formatLength(target.computeReach());
            if (!"".equals(sizeText) && sizeText != null) {
                cell2 = message + sizeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[34])) {

            cell1 = strings[25];
            String rangeText = Settings6.formatRange(strings[93], target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[24])) {

            cell1 = strings[111];
            String rangeText = Settings6.formatRange(strings[62], target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[135])) {

            cell1 = Messages.format(strings[148], new Object[0]);
            String rangeText = Settings6.formatRange(strings[49], target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[169])) {

            cell1 = strings[112];
            String rangeText = Settings6.formatRange(strings[49], target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[92])) {

            cell1 = strings[149];
            String positionString = Settings6.formatPointRange(target.getCoordinateText());
            if (!"".equals(positionString) && positionString != null) {
                cell2 = message + positionString;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[52])) {

            cell1 = Messages.format(strings[146], new Object[0]);
            String partnerValue = Settings6.formatMeasure(target);
            if (!"".equals(partnerValue) && partnerValue != null) {
                cell2 = message + partnerValue;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[12])) {

            cell1 = Messages.format(strings[132], new Object[0]);
            String partnerValue = Settings6.formatMeasure(target);
            if (!"".equals(partnerValue) && partnerValue != null) {
                cell2 = message + partnerValue;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[152])) {

            cell1 = Messages.format(strings[20], new Object[0]);
            String partnerValue = Settings6.formatMeasure(target);
            if (!"".equals(partnerValue) && partnerValue != null) {
                cell2 = message + partnerValue;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[43])) {

            // These branches leave the header cell empty.
            cell1 = "";
            String sizeText = Settings6.formatLength(target.computeReach());
            if (!"".equals(sizeText) && sizeText != null) {
                cell2 = message + sizeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            // The limit part is read under strings[4], while the status index still uses the
            // label.
            cell4 = target.getPart(LabelParser.buildName(strings[4], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[72])) {

            cell1 = "";
            // Here the label itself is the range key.
            String rangeText = Settings6.formatRange(label, target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(strings[74], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[168])) {

            cell1 = "";
            String rangeText = Settings6.formatRange(label, target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(strings[2], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[167])) {

            cell1 = "";
            String current = target.getPart(LabelParser.buildName(label, max, mode, true, false, false, false, true));
            String suffix = target.formatValue(label);
            // This branch joins with strings[42], while its sibling branches use strings[156]. The
            // suffix comes from the target's formatValue.
            cell2 = current + strings[42] + suffix;
            cell3 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            cell4 = target.getPart(LabelParser.buildName(strings[50], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[21])) {

            cell1 = "";
            String current = target.getPart(LabelParser.buildName(label, max, mode, true, false, false, false, true));
            String suffix = target.formatValue(label);
            cell2 = current + strings[156] + suffix;
            cell3 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            cell4 = target.getPart(LabelParser.buildName(strings[159], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[124])) {

            cell1 = "";
            String current = target.getPart(LabelParser.buildName(label, max, mode, true, false, false, false, true));
            String suffix = target.formatValue(label);
            cell2 = current + strings[156] + suffix;
            cell3 = target.getPart(LabelParser.buildName(label, max, mode, false, false, false, false, true));
            cell4 = target.getPart(LabelParser.buildName(strings[28], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));

        } else if (label.equals(strings[120])) {

            cell1 = Messages.format(strings[82], new Object[0]);
            String rangeText = Settings6.formatRange(label, target.getSizeKey());
            if (!"".equals(rangeText) && rangeText != null) {
                cell2 = message + rangeText;
            } else {
                cell2 = "";
            }

            cell3 = " ";
            cell4 = target.getPart(LabelParser.buildName(strings[131], max, mode, false, false, false, false, true));
            clearBox = target.indexOf(LabelParser.buildSimpleName(label, max, mode));
        }

        // Index 1 gives a green icon, 0 gives red, and any other value leaves the cell without an
        // icon.
        iconCell5 = iconNone;
        if (clearBox == 1) {
            iconCell5 = iconGreen;
        } else if (clearBox == 0) {
            iconCell5 = iconRed;
        }

        // The first four cells use strings[68], and the status cell uses strings[0].
        JLabel lblCell1 = createLabel(cell1, true);
        sectionToReplace.add(lblCell1, strings[68]);

        JLabel lblCell2 = createLabel(cell2, false);
        sectionToReplace.add(lblCell2, strings[68]);

        JLabel lblCell3 = createLabel(cell3, false);
        sectionToReplace.add(lblCell3, strings[68]);

        JLabel lblCell4 = createLabel(cell4, false);
        sectionToReplace.add(lblCell4, strings[68]);

        /*Status icon on the 5th cell*/
        JLabel lblStatusIcon = createLabel("", false);
        if (iconCell5 != iconNone) {
            lblStatusIcon.setIcon(iconCell5);
        }
        sectionToReplace.add(lblStatusIcon, strings[0]);
        return sectionToReplace;
    }

    /**
     * Builds a centred cell with a light grey border on a white background. A header cell is also
     * made bold. Null content gives a label with no text.
     */
    private JLabel createLabel(String contents, boolean isHeader) {
        JLabel newLabel = new JLabel();
        newLabel.setText(contents);
        newLabel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        newLabel.setHorizontalAlignment(SwingConstants.CENTER);
        if (isHeader) {
            makeBold(newLabel);
        }
        newLabel.setOpaque(true);
        newLabel.setBackground(Color.white);
        return newLabel;
    }

    private void makeBold(JLabel newLabel) {
        Font f = newLabel.getFont();
        // OR adds bold while keeping any other style bits, such as italic.
        newLabel.setFont(f.deriveFont(f.getStyle() | Font.BOLD));
    }

    /**
     * Rebuilds the whole panel: clears it, sets statusText, recomputes the five row icons, adds
     * the row set for the target's type, adds the status table, and adds option rows when a
     * suitable linked shape exists. The release flag is read first and controls both the icon
     * choices and whether row sets fall through.
     */
    final void refresh() {
        boolean showContent = MainToolBarPanel.isRelease();

        // With no viewer, this returns before clearing, so the previous rows stay visible.
        if (controller == null) {
            return;
        }

        /* Clear the panel ready for rebuild */
        contentPanel.removeAll();
        // A fresh MigLayout is installed with layout, column and row constraints, so rows built by
        // earlier refreshes cannot affect the new grid.
        contentPanel.revalidate();
        contentPanel.repaint();
        contentPanel.setLayout(new MigLayout(strings[54], strings[163], strings[117]));

        int viewMode = controller.getMode();

        // Mode 2 selects strings[47] as the status text. Any other mode selects strings[90].
        statusText = viewMode == 2 ? strings[47] : strings[90];

        // With no target, the panel stays empty under its new layout.
        if (target == null) {
            return;
        }

        String typeName = target.getTypeName();

        /* Update icons */
        iconRow1 = target.isFlagged(viewMode) ? iconGreen : iconNone;

        int visState = target.getViewState();
        // A view state of 1 gives iconActive and 0 gives iconInactive. Any other state leaves
        // iconRow2 and iconRow3 as they were after the previous refresh.
        if (visState == 1) {
            iconRow2 = iconActive;
            boolean visibilitySet = false;
            // Visibility 1 gives yellow and visibility 0 gives red. Any other value leaves
            // iconRow3 unchanged. visibilitySet is true only for yellow in release mode, and then
            // the red check is skipped.
            if (target.getVisibility() == 1) {
                iconRow3 = iconYellow;
                visibilitySet = showContent;
            }
            if (!visibilitySet && target.getVisibility() == 0) {
                iconRow3 = iconRed;
            }
        } else if (visState == 0) {
            iconRow2 = iconInactive;
        }

        // Level 1 gives green and level 0 gives red. Other levels keep the previous iconRow4.
        int status = target.getLevel(viewMode);
        if (status == 1) {
            iconRow4 = iconGreen;
        } else if (status == 0) {
            iconRow4 = iconRed;
        }

        int cls = target.getStateOf(strings[95]);
        // Green only when the state is 1 and release mode is on. For example, state 1 outside
        // release mode gives red.
        if (cls == 1 && showContent) {
            iconRow5 = iconGreen;
        } else {
            iconRow5 = iconRed;
        }

        int section;
        // Type names map to sections 0 to 5, with two names sharing section 2. Any other name
        // gives 6, which goes straight to the default row.
        if (typeName.equals(strings[165])) {
            section = 0;
        } else if (typeName.equals(strings[35])) {
            section = 1;
        } else if (typeName.equals(strings[57]) || typeName.equals(strings[164])) {
            section = 2;
        } else if (typeName.equals(strings[114])) {
            section = 3;
        } else if (typeName.equals(strings[78])) {
            section = 4;
        } else if (typeName.equals(strings[1])) {
            section = 5;
        } else {
            section = 6;
        }

        // Unless showContent is set, each section also adds all the ones below it
        switch (section) {
            case 0:
                addCoreRows();
                if (showContent) {
                    break;
                }
            case 1:
                addSummaryRows();
                if (showContent) {
                    break;
                }
            case 2:
                addFileRows();
                if (showContent) {
                    break;
                }
            case 3:
                addDetailRows();
                if (showContent) {
                    break;
                }
            case 4:
                addExtraRows();
                if (showContent) {
                    break;
                }
            case 5:
                addTrimmedRows();
                if (showContent) {
                    break;
                }
            default:
                // The closing row has an empty title and a fixed formatted message.
                addPlainTextRow("", Messages.format(strings[86], new Object[0]));
                break;
        }

        // Add new rows
        buildSectionPanel(viewMode, -1);

        // Option rows are added only for a linked QuadFace whose kind equals strings[139].
        AbstractShape partner = Settings6.findLinkedShape(target);
        if (partner != null && partner instanceof QuadFace) {
            if (strings[139].equals(partner.getKind())) {
                String prompt = Messages.format(strings[104], new Object[0]);
                String param1 = target.getMergedName();
                String param2 = partner.getMergedName();
                // Shows the two merged names joined by strings[171], with the wrap flag set.
                addFlaggedTextRow(prompt, param1 + strings[171] + param2, true);
                // The options header and flag rows are added to contentPanel, after the status
                // table.
                buildOptionsPanel(contentPanel);
            }
        }
    }

    @Override
    public void onItemChanged(ChangeEvent3 event) {
        boolean showContent = MainToolBarPanel.isRelease();

        switch (event.getType()) {
            // These event types reach the break, so refresh runs once, after the switch.
            case SRC_LOCATOR_NAME_MODIFIED:
            case NAME_MODIFIED:
            case ITEM_GROUP_MODIFIED:
            case COMMENTS_MODIFIED:
            case HYPERLINK_MODIFIED:
            case CREATE_MODE_TERMINATED:
                break;
            case STRUCTURE_MODIFIED:
            case MATRIX_MODIFIED:
                // Outside release mode, a non-silent event refreshes here and then breaks, so
                // refresh runs a second time after the switch. In release mode it refreshes once
                // and returns.
                if (!event.isSilent()) {
                    refresh();
                    if (!showContent) {
                        break;
                    }
                }
                return;
            // Any other event type returns without a refresh.
            default:
                return;
        }
        refresh();
    }
}
