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
import tags.ModelListener;

public class TagPanel extends JPanel
 implements ModelListener
{
 private static final long serialVersionUID = 1L;
 private static final Color redColor;
 private static final Color greenColor;
 private static final Color blueColor;
 private static final Color grayColor;
 private static final Border matteBorder;
 private static final Border emptyBorder;
 private static final Font normalFont;
 private static final Font boldFont;
 private AppContext2 library;
 private SettingsModel listener;
 private JToggleButton redToggle;
 private JToggleButton greenToggle;
 private JToggleButton blueToggle;
 JComboBox<ListItem> itemBox;
 private JButton iconButton;
 private JPanel buttonPanel;
 private JTextField redField;
 private JTextField greenField;
 private JTextField blueField;
 private JTextField plainField;
 private JPanel togglePanel;
 private ItemListDialog dialog;
 private static String key;
 private static final String[] strings;
 
 public SettingsModel getListener() {
  return listener;
 }
 
 public void setListener(final SettingsModel listener) {
  this.listener = listener;
 }
 
 public JToggleButton getRedToggle() {
  return redToggle;
 }
 
 public JToggleButton getGreenToggle() {
  return greenToggle;
 }
 
 public JToggleButton getBlueToggle() {
  return blueToggle;
 }
 
 public void setLibrary(AppContext2 library) {
  this.library = library;
 }
 
 public JTextField getRedField() {
  return redField;
 }
 
 public JTextField getGreenField() {
  return greenField;
 }
 
 public JTextField getBlueField() {
  return blueField;
 }
 
 public JTextField getPlainField() {
  return plainField;
 }
 
 public void toggleRed() {
  if (redToggle.isEnabled()) {
   redToggle.setSelected(!redToggle.isSelected());
  }
 }
 
 public void toggleGreen() {
  if (greenToggle.isEnabled()) {
   greenToggle.setSelected(!greenToggle.isSelected());
  }
 }
 
 public void toggleBlue() {
  if (blueToggle.isEnabled()) {
   blueToggle.setSelected(!blueToggle.isSelected());
  }
 }
 
 public void setRedText(final String s) {
  redToggle.setText(s);
 }
 
 public void setGreenText(final String s) {
  greenToggle.setText(s);
 }
 
 public void setBlueText(final String s) {
  blueToggle.setText(s);
 }
 
 public TagPanel(final AppContext2 library) {
  this.library = null;
  this.listener = Session2.current();
  this.library = library;
  try {
   this.setLayout(new MigLayout(TagPanel.strings[8], TagPanel.strings[32], TagPanel.strings[23]));
   this.setPreferredSize(new Dimension(465, 48));
   this.togglePanel = new JPanel();
   this.togglePanel.setLayout(new MigLayout(TagPanel.strings[1], TagPanel.strings[7], TagPanel.strings[0]));
   final String activation = TagPanel.strings[30];
   final List redPaths = ButtonFactory.iconPaths(TagPanel.strings[15], TagPanel.strings[13]);
   this.redToggle = ButtonFactory.createToggle(Messages.DEFAULT, redPaths, activation, new Messages(TagPanel.strings[2], ""), 20, true);
   this.redToggle.addActionListener(event -> this.onToggleClicked(this.redToggle));
   this.togglePanel.add(this.redToggle, TagPanel.strings[27]);
   final List greenPaths = ButtonFactory.iconPaths(TagPanel.strings[28], TagPanel.strings[25]);
   this.greenToggle = ButtonFactory.createToggle(Messages.DEFAULT, greenPaths, activation, new Messages(TagPanel.strings[4], ""), 20, true);
   this.greenToggle.addActionListener(event -> this.onToggleClicked(this.greenToggle));
   this.togglePanel.add(this.greenToggle, TagPanel.strings[31]);
   final List bluePaths = ButtonFactory.iconPaths(TagPanel.strings[9], TagPanel.strings[11]);
   this.blueToggle = ButtonFactory.createToggle(Messages.DEFAULT, bluePaths, activation, new Messages(TagPanel.strings[4], ""), 20, true);
   this.blueToggle.addActionListener(event -> this.onToggleClicked(this.blueToggle));
   this.togglePanel.add(this.blueToggle, TagPanel.strings[14]);
   this.buttonPanel = new JPanel();
   this.add(this.buttonPanel, TagPanel.strings[12]);
   this.buttonPanel.setLayout(new MigLayout("", TagPanel.strings[35], TagPanel.strings[22]));
   final String iconSet = TagPanel.strings[24];
   this.iconButton = new JButton();
   this.iconButton.addActionListener(event -> this.openDialog());
   this.iconButton.setIcon(IconLoader.load(iconSet, TagPanel.strings[33], 20));
   this.iconButton.setSelectedIcon(IconLoader.load(iconSet, TagPanel.strings[20], 20));
   this.iconButton.setRolloverIcon(IconLoader.load(iconSet, TagPanel.strings[34], 20));
   this.buttonPanel.add(this.iconButton, TagPanel.strings[5]);
   this.itemBox = new JComboBox<ListItem>();
   this.itemBox.setEditable(false);
   this.buttonPanel.add(this.itemBox, TagPanel.strings[6]);
   this.itemBox.setRenderer(new ItemCellRenderer2());
   final String initialText = TagPanel.strings[10];
   try {
    this.redField = new JTextField(initialText);
    this.styleField(this.redField);
    this.togglePanel.add(this.redField, TagPanel.strings[21]);
    this.greenField = new JTextField(initialText);
    this.styleField(this.greenField);
    this.togglePanel.add(this.greenField, TagPanel.strings[26]);
    this.blueField = new JTextField(initialText);
    this.styleField(this.blueField);
    this.togglePanel.add(this.blueField, TagPanel.strings[18]);
    this.plainField = new JTextField();
    this.styleField(this.plainField);
    // the plain field is only shown in debug mode
    if (Debug.isEnabled()) {
     this.togglePanel.add(this.plainField, TagPanel.strings[19]);
    }
   }
   catch (Exception ex) {
    throw rethrow(ex);
   }
   this.redField.setEditable(false);
   this.greenField.setEditable(false);
   this.blueField.setEditable(false);
   this.plainField.setEditable(false);
   this.add(this.togglePanel, TagPanel.strings[16]);
   EventBus.getInstance().addListener(this);
  }
  catch (Exception ex2) {
   Log2.LOGGER.error(ex2);
  }
 }
 
 private void openDialog() {
  final ParentWindow owner = this.library.getWorkspace().getWindow();
  this.dialog = new ItemListDialog(owner, Messages.get(TagPanel.strings[29], new Object[0]), true);
  this.dialog.showDialog();
  this.dialog = null;
 }
 
 private void styleField(final JTextField textField) {
  textField.setFont(TagPanel.normalFont);
  textField.setHorizontalAlignment(4);
  textField.setMargin(new Insets(20, 0, 0, 30));
  textField.setBorder(new CompoundBorder(TagPanel.emptyBorder, TagPanel.matteBorder));
 }
 
 public void refreshToggles() {
  if (this.library == null) {
   return;
  }
  final AxisHandles document = AxisHandles.getInstance();
  if (document.isFlipped()) {
   this.redToggle.setSelected(false);
   this.greenToggle.setSelected(false);
   this.blueToggle.setSelected(false);
   this.redToggle.setEnabled(false);
   this.greenToggle.setEnabled(false);
   this.blueToggle.setEnabled(false);
   return;
  }
  this.redToggle.setSelected(document.isSnapX());
  this.greenToggle.setSelected(document.isSnapZ());
  this.blueToggle.setSelected(document.isSnapY());
  this.applyFieldStyle(this.redField, this.redToggle.isSelected(), TagPanel.redColor);
  this.applyFieldStyle(this.greenField, this.greenToggle.isSelected(), TagPanel.greenColor);
  this.applyFieldStyle(this.blueField, this.blueToggle.isSelected(), TagPanel.blueColor);
  // at most two of the three toggles may be selected at once
  this.redToggle.setEnabled(!this.greenToggle.isSelected() || !this.blueToggle.isSelected());
  this.greenToggle.setEnabled(!this.redToggle.isSelected() || !this.blueToggle.isSelected());
  this.blueToggle.setEnabled(!this.redToggle.isSelected() || !this.greenToggle.isSelected());
 }
 
 private void onToggleClicked(final JToggleButton toggleBtn) {
  final String str = getKey();
  if (this.library == null) {
   return;
  }
  final AxisHandles document = AxisHandles.getInstance();
  if (document.isFlipped()) {
   this.redToggle.setSelected(false);
   this.greenToggle.setSelected(false);
   this.blueToggle.setSelected(false);
   this.redToggle.setEnabled(false);
   this.greenToggle.setEnabled(false);
   this.blueToggle.setEnabled(false);
   document.setSnapX(false);
   document.setSnapY(false);
   document.setSnapZ(false);
   return;
  }
  if (toggleBtn == this.redToggle) {
   this.blueToggle.setEnabled(!this.redToggle.isSelected() || !this.greenToggle.isSelected());
   this.greenToggle.setEnabled(!this.redToggle.isSelected() || !this.blueToggle.isSelected());
   document.setSnapX(this.redToggle.isSelected());
   this.applyFieldStyle(this.redField, this.redToggle.isSelected(), TagPanel.redColor);
   if (str == null) {
    return;
   }
  }
  if (toggleBtn == this.greenToggle) {
   this.blueToggle.setEnabled(!this.greenToggle.isSelected() || !this.redToggle.isSelected());
   this.redToggle.setEnabled(!this.greenToggle.isSelected() || !this.blueToggle.isSelected());
   document.setSnapZ(this.greenToggle.isSelected());
   this.applyFieldStyle(this.greenField, this.greenToggle.isSelected(), TagPanel.greenColor);
   if (str == null) {
    return;
   }
  }
  if (toggleBtn == this.blueToggle) {
   this.redToggle.setEnabled(!this.blueToggle.isSelected() || !this.greenToggle.isSelected());
   this.greenToggle.setEnabled(!this.blueToggle.isSelected() || !this.redToggle.isSelected());
   document.setSnapY(this.blueToggle.isSelected());
   this.applyFieldStyle(this.blueField, this.blueToggle.isSelected(), TagPanel.blueColor);
  }
 }
 
 private void applyFieldStyle(final JTextField field, final boolean active, final Color color) {
  final String str = getKey();
  if (active) {
   field.setFont(TagPanel.boldFont);
   field.setBorder(new CompoundBorder(TagPanel.emptyBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
   if (str == null) {
    return;
   }
  }
  field.setFont(TagPanel.normalFont);
  field.setBorder(new CompoundBorder(TagPanel.emptyBorder, TagPanel.matteBorder));
 }
 
 public void loadItems(final EventBus eventBus) {
  final String str = getKey();
  this.itemBox.addActionListener(new ComboActionListener(this));
  final ListItem[] rawItems = getFilteredItems();
  this.itemBox.setModel(new DefaultComboBoxModel<ListItem>(rawItems));
  int defaultIndex = 0;
  int idx = 0;
  // the bounds check is skipped for the first item when a key is set
  boolean check = str == null;
  while (true) {
   if (check && idx >= this.itemBox.getItemCount()) {
    this.itemBox.setSelectedIndex(defaultIndex);
    return;
   }
   final ListItem item = this.itemBox.getItemAt(idx);
   final ListItem parent = (item.getSolver() != null) ? item.getSolver().getParentItem() : null;
   if (parent != null && item.equals(parent)) {
    defaultIndex = idx;
   }
   ++idx;
   check = true;
  }
 }
 
 public void reloadItems() {
  final ListItem[] items = getFilteredItems();
  this.itemBox.setModel(new DefaultComboBoxModel<ListItem>(items));
  if (this.dialog != null) {
   this.dialog.reload();
  }
  this.selectActive();
 }
 
 private ListItem[] getFilteredItems() {
  final ListItem[] allItems = ActiveSession.getItems(true);
  if (CollectionUtil.isEmpty(allItems)) {
   return allItems;
  }
  // items that were moved to the trash are left out
  return Arrays.stream(allItems).filter(item -> !(item instanceof EditableItem editable) || !editable.isInTrash()).toArray(size -> new ListItem[size]);
 }
 
 public void selectActive() {
  final String str = getKey();
  final ListItem active = ActiveSession.getInstance().getActiveItem();
  final int previousIndex = this.itemBox.getSelectedIndex();
  int idx = 0;
  boolean check = str == null;
  while (true) {
   if (check && idx >= this.itemBox.getItemCount()) {
    return;
   }
   if (active.matches(this.itemBox.getItemAt(idx))) {
    if (previousIndex == idx) {
     return;
    }
    this.itemBox.setSelectedIndex(idx);
    if (str == null) {
     return;
    }
   }
   ++idx;
   check = true;
  }
 }
 
 @Override
 public void onItemEvent(final DocumentEvent2 event) {
  final String str = getKey();
  final Node4 axisNode;
  if ((axisNode = event.getSource()) instanceof EditableItem) {
   final EditableItem item = (EditableItem)axisNode;
   if (event.getType() == ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH) {
    final DefaultComboBoxModel model = (DefaultComboBoxModel)itemBox.getModel();
    if (model == null) {
     return;
    }
    if (item.isInTrash()) {
     model.removeElement(item);
     final CameraSolver solver = ActiveSession.getSolver();
     if (solver == null) {
      return;
     }
     ListItem active = solver.getParentItem();
     if (active == null) {
      active = solver.getRootItem();
     }
     if (active == null) {
      return;
     }
     int idx = 0;
     boolean check = str == null;
     while (true) {
      if (check) {
       if (idx >= this.itemBox.getItemCount()) {
        if (str != null) {
         break;
        }
        return;
       }
      }
      else {
       if (active.matches(this.itemBox.getItemAt(idx))) {
        this.itemBox.setSelectedIndex(idx);
        if (str == null) {
         return;
        }
       }
       ++idx;
      }
      check = !check;
     }
    }
    if (model.getIndexOf(item) < 0) {
     model.addElement(item);
    }
   }
  }
 }
 
 public static void setKey(final String key) {
  TagPanel.key = key;
 }
 
 public static String getKey() {
  return TagPanel.key;
 }
 
 private static Exception rethrow(final Exception ex) {
  return ex;
 }
 
 static {
  strings = decodeStrings();
  redColor = Color.RED;
  greenColor = Color.GREEN;
  blueColor = Color.BLUE;
  grayColor = Color.GRAY;
  matteBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, TagPanel.grayColor);
  emptyBorder = new EmptyBorder(0, 0, 0, 0);
  normalFont = new Font(TagPanel.strings[17], 0, 11);
  boldFont = new Font(TagPanel.strings[3], 1, 11);
 }
 
 // Each encoded block holds length-prefixed chunks; the first chunk length is fixed.
 private static String[] decodeStrings() {
  final String[] decoded = new String[36];
  int count = 0;
  String data = "";
  int length = "".length();
  setKey(null);
  char chunk = '\u0006';
  int pos = -1;
  while (true) {
   decoded[count++] = decode(data.substring(++pos, pos + chunk), 81);
   if ((pos += chunk) >= length) {
    break;
   }
   chunk = data.charAt(pos);
  }
  data = "";
  length = "".length();
  chunk = '\f';
  pos = -1;
  while (true) {
   decoded[count++] = decode(data.substring(++pos, pos + chunk), 57);
   if ((pos += chunk) >= length) {
    break;
   }
   chunk = data.charAt(pos);
  }
  return decoded;
 }
 
 private static String decode(final String part, final int seed) {
  final char[] chars = part.toCharArray();
  int index = 0;
  do {
   final int mask;
   switch (index % 7) {
    case 0:
     mask = 67;
     break;
    case 1:
     mask = 74;
     break;
    case 2:
     mask = 49;
     break;
    case 3:
     mask = 44;
     break;
    case 4:
     mask = 69;
     break;
    case 5:
     mask = 3;
     break;
    default:
     mask = 27;
     break;
   }
   chars[index] = (char) (chars[index] ^ (seed ^ mask));
   index++;
  } while (index < chars.length);
  return new String(chars).intern();
 }
}
