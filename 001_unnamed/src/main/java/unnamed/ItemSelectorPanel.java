/*
 * Shows a panel with three axis snap toggles, read-only coordinate fields and a combo box of
 * library items, and keeps them in step with shared state. The toggles mirror the snap flags of
 * the AxisHandles singleton. onToggle writes a user's click into it and refresh reads it back, and
 * both disable every toggle while the handles are flipped. The combo lists the items from
 * AppContext3 except those in the trash. reloadItems or reload must fill it before selectCurrent
 * or itemChanged can match anything, and itemChanged keeps it current as items move into and out
 * of the trash. A static compact flag, set to true when the class loads, decides whether some
 * scans stop at the first match.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;
import library.ChangeEvent3;

/**
 * Registers itself with Application2 in the constructor, so item change events reach itemChanged
 * from then on.
 */
public class ItemSelectorPanel
extends JPanel
implements ItemChangeListener {
    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance rather than held per panel; the static initializer sets it to true
     * and setCompact can change it at any time.
     */
    private static boolean compact = false;
    /**
     * Filled once by the static initializer; its entries supply the MigLayout constraints, the
     * ButtonFactory and IconLoader arguments, the help message argument and the font family names.
     */
    private static final String[] strings;
    private static final Border outlineBorder;
    private static final Border emptyBorder;
    private static final Font normalFont;
    private static final Font boldFont;
    /**
     * While null, refresh and onToggle return at once, and showHelpDialog cannot reach the
     * workspace window.
     */
    private AppContext2 controller = null;
    private SettingsModel model;
    private JToggleButton firstToggle;
    private JToggleButton secondToggle;
    private JToggleButton thirdToggle;
    /**
     * Package-private rather than private like the other components, so classes in the same
     * package can reach the combo directly.
     */
    JComboBox<LibraryItem> itemCombo;
    private JButton iconButton;
    private JPanel buttonPanel;
    private JTextField firstField;
    private JTextField secondField;
    private JTextField thirdField;
    private JTextField fourthField;
    private JPanel fieldPanel;
    /**
     * Non-null only from the moment showHelpDialog creates the dialog until open() returns, which
     * lets reload refresh a dialog that is showing.
     */
    private HelpDialog helpDialog;
    private static final Color redColor;
    private static final Color greenColor;
    private static final Color blueColor;
    private static final Color grayColor;

    public SettingsModel getModel() {
        return this.model;
    }

    public void setModel(SettingsModel settingsModel) {
        this.model = settingsModel;
    }

    public JToggleButton getFirstToggle() {
        return this.firstToggle;
    }

    public JToggleButton getSecondToggle() {
        return this.secondToggle;
    }

    public JToggleButton getThirdToggle() {
        return this.thirdToggle;
    }

    public void setController(AppContext2 appContext2) {
        this.controller = appContext2;
    }

    public JTextField getFirstField() {
        return this.firstField;
    }

    public JTextField getSecondField() {
        return this.secondField;
    }

    public JTextField getThirdField() {
        return this.thirdField;
    }

    public JTextField getFourthField() {
        return this.fourthField;
    }

    /**
     * JToggleButton.setSelected does not fire ActionListeners, so a flip changes only the button
     * and does not run onToggle or update AxisHandles. A disabled toggle is left as it is.
     */
    public void flipFirstToggle() {
        if (this.firstToggle.isEnabled()) {
            this.firstToggle.setSelected(this.firstToggle.isSelected() == false);
        }
    }

    public void flipSecondToggle() {
        if (this.secondToggle.isEnabled()) {
            this.secondToggle.setSelected(this.secondToggle.isSelected() == false);
        }
    }

    public void flipThirdToggle() {
        if (this.thirdToggle.isEnabled()) {
            this.thirdToggle.setSelected(this.thirdToggle.isSelected() == false);
        }
    }

    public void setFirstText(String string) {
        this.firstToggle.setText(string);
    }

    public void setSecondText(String string) {
        this.secondToggle.setText(string);
    }

    public void setThirdText(String string) {
        this.thirdToggle.setText(string);
    }

    /**
     * Builds every component inside one try block. An exception is logged, not rethrown, so any
     * component after the failing step stays null. The combo starts empty until reloadItems or
     * reload fills it.
     */
    public ItemSelectorPanel(AppContext2 appContext2) {
        this.model = Session2.current();
        this.controller = appContext2;
        try {
            // The first MigLayout argument holds layout constraints, the second column constraints
            // and the third row constraints, each taken from the string table.
            this.setLayout(new MigLayout(strings[0], strings[11], strings[3]));
            this.setPreferredSize(new Dimension(465, 48));
            this.fieldPanel = new JPanel();
            this.fieldPanel.setLayout(new MigLayout(strings[5], strings[22], strings[23]));
            String string = strings[15];
            List<String> list = ButtonFactory.iconNames(strings[10], strings[35]);
            // Each toggle gets its icon names from ButtonFactory.iconNames and shares the same
            // third argument and a size of 20. Clicking one routes the button itself to onToggle,
            // which compares references to tell the three apart.
            this.firstToggle = ButtonFactory.createToggle(Messages.DEFAULT, list, string, new Messages(strings[20], ""), 20, true);
            this.firstToggle.addActionListener(actionEvent -> this.onToggle(this.firstToggle));
            this.fieldPanel.add(this.firstToggle, strings[30]);
            List<String> list2 = ButtonFactory.iconNames(strings[18], strings[1]);
            this.secondToggle = ButtonFactory.createToggle(Messages.DEFAULT, list2, string, new Messages(strings[17], ""), 20, true);
            this.secondToggle.addActionListener(actionEvent -> this.onToggle(this.secondToggle));
            this.fieldPanel.add(this.secondToggle, strings[28]);
            List<String> list3 = ButtonFactory.iconNames(strings[24], strings[14]);
            this.thirdToggle = ButtonFactory.createToggle(Messages.DEFAULT, list3, string, new Messages(strings[17], ""), 20, true);
            this.thirdToggle.addActionListener(actionEvent -> this.onToggle(this.thirdToggle));
            this.fieldPanel.add(this.thirdToggle, strings[6]);
            this.buttonPanel = new JPanel();
            this.add(this.buttonPanel, strings[7]);
            this.buttonPanel.setLayout(new MigLayout("", strings[26], strings[27]));
            String string2 = strings[32];
            this.iconButton = new JButton();
            // The help button has separate normal, selected and rollover icons, all loaded from
            // the same icon set at size 20.
            this.iconButton.addActionListener(actionEvent -> this.showHelpDialog());
            this.iconButton.setIcon(IconLoader.load(string2, strings[33], 20));
            this.iconButton.setSelectedIcon(IconLoader.load(string2, strings[8], 20));
            this.iconButton.setRolloverIcon(IconLoader.load(string2, strings[2], 20));
            this.buttonPanel.add(this.iconButton, strings[21]);
            this.itemCombo = new JComboBox<>();
            this.itemCombo.setEditable(false);
            this.buttonPanel.add(this.itemCombo, strings[12]);
            // A custom renderer draws the LibraryItem entries, so the combo does not depend on
            // their toString for display.
            this.itemCombo.setRenderer(new ItemCellRenderer2());
            // The first three fields start with the same text from the table, while the fourth
            // starts empty.
            String string3 = strings[9];
            this.firstField = new JTextField(string3);
            this.styleField(this.firstField);
            this.fieldPanel.add(this.firstField, strings[29]);
            this.secondField = new JTextField(string3);
            this.styleField(this.secondField);
            this.fieldPanel.add(this.secondField, strings[25]);
            this.thirdField = new JTextField(string3);
            this.styleField(this.thirdField);
            this.fieldPanel.add(this.thirdField, strings[19]);
            this.fourthField = new JTextField();
            this.styleField(this.fourthField);
            // The fourth field is always created and styled, so getFourthField never returns null
            // after a successful build. It is only added to the layout while debugging is enabled.
            if (Debug.isEnabled()) {
                this.fieldPanel.add(this.fourthField, strings[16]);
            }
            // All four fields are display-only; refresh and onToggle change only their font and
            // border.
            this.firstField.setEditable(false);
            this.secondField.setEditable(false);
            this.thirdField.setEditable(false);
            this.fourthField.setEditable(false);
            this.add(this.fieldPanel, strings[31]);
            // Registering last means itemChanged can only arrive once the combo exists; an earlier
            // exception skips the registration entirely.
            Application2.getInstance().addItemChangeListener(this);
        } catch (Exception exception) {
            Log.LOGGER.error(exception);
        }
    }

    /**
     * Opens the help window over the workspace window, with text from Messages.format and no
     * format arguments.
     */
    private void showHelpDialog() {
        ParentWindow appWindow = this.controller.getWorkspace().getWindow();
        this.helpDialog = new HelpDialog(appWindow, Messages.format(strings[34], new Object[0]), true);
        this.helpDialog.open();
        this.helpDialog = null;
    }

    /**
     * Plain 11-point font, right alignment (SwingConstants.RIGHT is 4) and a grey 1-pixel outline.
     * This is the neutral look that applyFieldStyle restores when a toggle is off.
     */
    private void styleField(JTextField jTextField) {
        jTextField.setFont(normalFont);
        jTextField.setHorizontalAlignment(4);
        jTextField.setMargin(new Insets(20, 0, 0, 30));
        jTextField.setBorder(new CompoundBorder(emptyBorder, outlineBorder));
    }

    /**
     * Copies the AxisHandles snap flags into the toggles. The first toggle maps to X, the second
     * to Z and the third to Y, which is not alphabetical order.
     */
    public void refresh() {
        if (this.controller == null) {
            return;
        }
        AxisHandles axisHandles = AxisHandles.getInstance();
        // While flipped, all toggles are cleared and disabled, and the fields keep whatever style
        // they last had.
        if (axisHandles.isFlipped()) {
            this.firstToggle.setSelected(false);
            this.secondToggle.setSelected(false);
            this.thirdToggle.setSelected(false);
            this.firstToggle.setEnabled(false);
            this.secondToggle.setEnabled(false);
            this.thirdToggle.setEnabled(false);
            return;
        }
        this.firstToggle.setSelected(axisHandles.isSnapX());
        this.secondToggle.setSelected(axisHandles.isSnapZ());
        this.thirdToggle.setSelected(axisHandles.isSnapY());
        this.applyFieldStyle(this.firstField, this.firstToggle.isSelected(), redColor);
        this.applyFieldStyle(this.secondField, this.secondToggle.isSelected(), greenColor);
        this.applyFieldStyle(this.thirdField, this.thirdToggle.isSelected(), blueColor);
        // A toggle is enabled unless both of the others are selected. For example, with X and Z
        // selected the third toggle becomes disabled, so the user cannot switch on all three
        // through the panel.
        this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
        this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
        this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
    }

    /**
     * Handles a user click on one toggle. It writes that toggle's state into AxisHandles, restyles
     * its field and re-evaluates whether the other two may be enabled.
     */
    private void onToggle(JToggleButton jToggleButton) {
        boolean bl = ItemSelectorPanel.isCompact();
        if (this.controller == null) {
            return;
        }
        AxisHandles axisHandles = AxisHandles.getInstance();
        // Unlike refresh, this branch also clears all three snap flags in AxisHandles, so a click
        // while flipped resets the shared state too.
        if (axisHandles.isFlipped()) {
            this.firstToggle.setSelected(false);
            this.secondToggle.setSelected(false);
            this.thirdToggle.setSelected(false);
            this.firstToggle.setEnabled(false);
            this.secondToggle.setEnabled(false);
            this.thirdToggle.setEnabled(false);
            axisHandles.setSnapX(false);
            axisHandles.setSnapY(false);
            axisHandles.setSnapZ(false);
            return;
        }
        if (jToggleButton == this.firstToggle) {
            this.thirdToggle.setEnabled(!this.firstToggle.isSelected() || !this.secondToggle.isSelected());
            this.secondToggle.setEnabled(!this.firstToggle.isSelected() || !this.thirdToggle.isSelected());
            axisHandles.setSnapX(this.firstToggle.isSelected());
            this.applyFieldStyle(this.firstField, this.firstToggle.isSelected(), redColor);
            // A button matches at most one of the three branches, so returning early in compact
            // mode gives the same result as falling through.
            if (bl) {
                return;
            }
        }
        if (jToggleButton == this.secondToggle) {
            this.thirdToggle.setEnabled(!this.secondToggle.isSelected() || !this.firstToggle.isSelected());
            this.firstToggle.setEnabled(!this.secondToggle.isSelected() || !this.thirdToggle.isSelected());
            axisHandles.setSnapZ(this.secondToggle.isSelected());
            this.applyFieldStyle(this.secondField, this.secondToggle.isSelected(), greenColor);
            if (bl) {
                return;
            }
        }
        if (jToggleButton == this.thirdToggle) {
            this.firstToggle.setEnabled(!this.thirdToggle.isSelected() || !this.secondToggle.isSelected());
            this.secondToggle.setEnabled(!this.thirdToggle.isSelected() || !this.firstToggle.isSelected());
            axisHandles.setSnapY(this.thirdToggle.isSelected());
            this.applyFieldStyle(this.thirdField, this.thirdToggle.isSelected(), blueColor);
        }
    }

    /**
     * Styles a field for the selected or unselected state of its toggle. When selected and
     * compact, the field keeps a bold font and a 2-pixel border in the given colour. In any other
     * case it ends with the plain font and grey outline set by styleField.
     */
    private void applyFieldStyle(JTextField jTextField, boolean bl, Color color) {
        boolean bl2 = ItemSelectorPanel.isNotCompact();
        if (bl) {
            jTextField.setFont(boldFont);
            // A new CompoundBorder is built on each call, with the shared empty border outside and
            // a matte border in the axis colour inside.
            jTextField.setBorder(new CompoundBorder(emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
            if (!bl2) {
                return;
            }
        }
        jTextField.setFont(normalFont);
        jTextField.setBorder(new CompoundBorder(emptyBorder, outlineBorder));
    }

    /**
     * Adds a new ComboActionListener on every call, then replaces the combo's model with the
     * visible items.
     */
    public void reloadItems(Application2 application2) {
        this.itemCombo.addActionListener(new ComboActionListener(this));
        LibraryItem[] libraryItemArray = this.getVisibleItems();
        this.itemCombo.setModel(new DefaultComboBoxModel<LibraryItem>(libraryItemArray));
        // Remembers the last index whose item equals its owner's current item, and selects it once
        // the scan passes the end. For example, with items A, B and C where only B's owner reports
        // B as current, index 1 ends up selected. With no match, index 0 is selected.
        int n2 = 0;
        boolean bl = ItemSelectorPanel.isNotCompact();
        int n = 0;
        // In compact mode the bounds check runs before the first read. Otherwise the first pass
        // reads index 0 without checking, and the check applies from the second pass on.
        boolean checkBounds = !bl;
        while (true) {
            if (checkBounds && n >= this.itemCombo.getItemCount()) {
                this.itemCombo.setSelectedIndex(n2);
                return;
            }
            LibraryItem libraryItem = this.itemCombo.getItemAt(n);
            LibraryItem libraryItem2 = libraryItem.getOwner() != null ? libraryItem.getOwner().getCurrentItem() : null;
            if (libraryItem2 != null && libraryItem.equals(libraryItem2)) {
                n2 = n;
            }
            ++n;
            checkBounds = true;
        }
    }

    /**
     * Rebuilds the combo's model without adding a listener. It refreshes an open help dialog
     * before selecting the current item, so the dialog does not wait for the selection step.
     */
    public void reload() {
        LibraryItem[] libraryItemArray = this.getVisibleItems();
        this.itemCombo.setModel(new DefaultComboBoxModel<LibraryItem>(libraryItemArray));
        if (this.helpDialog != null) {
            this.helpDialog.refresh();
        }
        this.selectCurrent();
    }

    /**
     * Keeps every item that is not a TrashableItem, and every TrashableItem that is not in the
     * trash. An empty result from AppContext3.getItems is returned unchanged rather than filtered.
     */
    private LibraryItem[] getVisibleItems() {
        LibraryItem[] libraryItemArray = AppContext3.getItems(true);
        if (CollectionUtil.isEmpty(libraryItemArray)) {
            return libraryItemArray;
        }
        return Arrays.stream(libraryItemArray).filter(libraryItem -> !(libraryItem instanceof TrashableItem) || !((TrashableItem) libraryItem).isInTrash()).toArray(LibraryItem[]::new);
    }

    /**
     * Selects the combo entry that sameAs reports equal to the AppContext3 selection.
     */
    public void selectCurrent() {
        LibraryItem libraryItem = AppContext3.getInstance().getSelectedItem();
        int n2 = this.itemCombo.getSelectedIndex();
        boolean bl3 = ItemSelectorPanel.isNotCompact();
        int n = 0;
        boolean checkBounds = !bl3;
        while (true) {
            if (checkBounds && n >= this.itemCombo.getItemCount()) {
                return;
            }
            if (libraryItem.sameAs(this.itemCombo.getItemAt(n))) {
                // Returning when the match is already selected avoids a redundant
                // setSelectedIndex, which would fire the combo's action listeners again.
                if (n2 == n) {
                    return;
                }
                this.itemCombo.setSelectedIndex(n);
                // In compact mode the first match wins. Otherwise scanning goes on, so a later
                // match replaces the selection.
                if (!bl3) {
                    return;
                }
            }
            ++n;
            checkBounds = true;
        }
    }

    @Override
    public void itemChanged(ChangeEvent3 changeEvent3) {
        boolean bl = ItemSelectorPanel.isNotCompact();
        Node4 node4 = changeEvent3.getSource();
        if (!(node4 instanceof TrashableItem)) {
            return;
        }
        TrashableItem trashableItem = (TrashableItem)node4;
        ChangeType changeType = changeEvent3.getType();
        if (changeType != ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) {
            return;
        }
        DefaultComboBoxModel defaultComboBoxModel = (DefaultComboBoxModel)this.itemCombo.getModel();
        if (defaultComboBoxModel == null) {
            return;
        }
        // A trashed item is removed from the model, and the selection moves to the active camera's
        // current item. If that is null, the camera's default item is used instead, and nothing
        // more is done if no camera or neither item exists.
        if (trashableItem.isInTrash()) {
            defaultComboBoxModel.removeElement(trashableItem);
            Camera camera = AppContext3.getActiveCamera();
            if (camera == null) {
                return;
            }
            LibraryItem libraryItem = camera.getCurrentItem();
            if (libraryItem == null) {
                libraryItem = camera.getDefaultItem();
            }
            if (libraryItem == null) {
                return;
            }
            int i = 0;
            boolean checkBounds = !bl;
            // In compact mode the first sameAs match is selected and the method returns; an item
            // that is not found also ends in a return.
            while (true) {
                if (checkBounds && i >= this.itemCombo.getItemCount()) {
                    if (bl) {
                        break;
                    }
                    return;
                }
                if (libraryItem.sameAs(this.itemCombo.getItemAt(i))) {
                    this.itemCombo.setSelectedIndex(i);
                    if (!bl) {
                        return;
                    }
                }
                ++i;
                checkBounds = true;
            }
        }
        // An item leaving the trash is appended only when getIndexOf reports it absent (-1), so a
        // repeated event does not add a second entry.
        int n = defaultComboBoxModel.getIndexOf(trashableItem);
        if (n < 0) {
            defaultComboBoxModel.addElement(trashableItem);
        }
    }

    /**
     * Changes the behaviour of every instance, because the flag is static.
     */
    public static void setCompact(boolean bl) {
        compact = bl;
    }

    public static boolean isCompact() {
        return compact;
    }

    /**
     * Inverse of isCompact, used by the methods that read the flag the other way round.
     */
    public static boolean isNotCompact() {
        if (ItemSelectorPanel.isCompact()) return false;
        return true;
    }

    static {
        // Decodes the packed string table: two encoded texts split into length-prefixed chunks.
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int length = "".length();
        int chunkLength = 5;
        int position = -1;
        int key = 112;
        boolean lastPart = false;
        // Sets compact mode on as soon as the class loads, before any instance exists.
        ItemSelectorPanel.setCompact(true);
        while (true) {
            ++position;
            // Each chunk is XORed with the current key combined with one of seven masks chosen by
            // the character's position in the chunk. The character after a chunk gives the length
            // of the next chunk.
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first text is used up, the loop starts over once on the second text, with
            // a new key and first chunk length; lastPart stops it after that pass.
            encoded = "";
            length = "".length();
            chunkLength = 31;
            position = -1;
            key = 93;
            lastPart = true;
        }
        strings = decoded;
        redColor = Color.RED;
        greenColor = Color.GREEN;
        blueColor = Color.BLUE;
        grayColor = Color.GRAY;
        // The grey 1-pixel outline is the unselected field border. The empty border adds no insets
        // and only serves as the outer half of each CompoundBorder.
        outlineBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
        emptyBorder = new EmptyBorder(0, 0, 0, 0);
        // Style 0 is Font.PLAIN and style 1 is Font.BOLD, both at 11 points, with family names
        // taken from the table.
        normalFont = new Font(strings[13], 0, 11);
        boldFont = new Font(strings[4], 1, 11);
    }
}
