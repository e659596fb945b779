/*
 * Builds and refreshes a horizontal Swing toolbar for a panel owner. It holds view mode and side
 * radio buttons, a row of toggle buttons, a framed group of action buttons, a right-aligned action
 * button, and a status label with a copy popup. The constructor builds every control once and then
 * sets the built flag. updateState reads the owner's shape and view settings to set visibility,
 * selection, enabling, tooltips and the status text. applyMode writes a new view type, mode and
 * side to the owner, refreshes its views and calls updateState, so each radio click ends with the
 * toolbar redrawn. Every label, icon, message key and font name comes from the strings table,
 * which the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geom.Vector3;
import view.PanelOwner;

public class MainToolBar
{
  /**
   * Source of the shape and of the view type, mode and side that updateState reads and applyMode
   * writes.
   */
  PanelOwner owner;

  private JToolBar toolBar;

  private JRadioButton modeOneButton = null;
  private JRadioButton modeTwoButton = null;
  private JRadioButton sideOneButton = null;
  private JRadioButton sideTwoButton = null;
  private JRadioButton toggleOneButton = null;
  private JRadioButton toggleTwoButton = null;
  private JRadioButton toggleThreeButton = null;
  private JRadioButton toggleFourButton = null;
  private JRadioButton toggleFiveButton = null;
  private JRadioButton toggleSixButton = null;
  private JButton actionOneButton = null;
  private JButton actionTwoButton = null;
  private JButton actionThreeButton = null;
  private JButton actionFourButton = null;
  private JButton actionFiveButton = null;
  private JLabel statusLabel = null;

  private ProgressPanel state = new ProgressPanel();

  /**
   * Set only at the end of buildToolBar. While it is false, updateState returns at once, so it
   * never touches button fields that are still null.
   */
  private boolean built = false;

  /**
   * Reassigned to the system clipboard on every copy action.
   */
  private Clipboard clipboard = null;

  public JToolBar getToolBar()
  {
    return toolBar;
  }

  /**
   * The owner must be assigned before buildToolBar runs, because building calls
   * owner.isToggleFourEnabled() and owner.getShape().
   */
  public MainToolBar(PanelOwner owner)
  {
    this.owner = owner;
    toolBar = buildToolBar();
  }

  private JToolBar buildToolBar()
  {
    JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
    tb.setFloatable(false);

    // p is the path prefix shared by the toggle and action button icons. s is the size value
    // passed to every ButtonFactory and IconLoader call.
    String p = strings[77];
    int s = 26;

    // Groups the mode, side and toggle buttons in an etched frame with one pixel of padding on the
    // left and right.
    JToolBar mBar = new JToolBar();
    mBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

    String modePath = p + strings[40];

    // mode one button
    JRadioButton xButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.combineIcons(strings[45], strings[17], strings[72]),
        modePath, null, null, new Messages(strings[41]), s);

    // The mode buttons set view type 1 and keep the owner's current side.
    xButton.addActionListener(e -> applyMode(1, 1, owner.getViewSide()));

    mBar.add(xButton);
    modeOneButton = xButton;

    // mode two button
    xButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.combineIcons(strings[14], strings[12], strings[48]),
        modePath, null, null, new Messages(strings[2]), s);
    xButton.addActionListener(e -> applyMode(1, 2, owner.getViewSide()));
    xButton.setDisabledIcon(IconLoader.load(modePath, strings[25], s));

    mBar.add(xButton);
    modeTwoButton = xButton;

    // side one button
    xButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.combineIcons(strings[51], strings[19], strings[3]),
        modePath, null, null, new Messages(strings[67]), s);

    // The side buttons set view type 2 and keep the current mode. Side one sends side 2 and side
    // two sends side 1, and updateState selects them by the same mapping.
    xButton.addActionListener(e -> applyMode(2, owner.getViewMode(), 2));

    mBar.add(xButton);
    sideOneButton = xButton;

    // side two button
    xButton = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.combineIcons(strings[26], strings[42], strings[82]),
        modePath, null, null, new Messages(strings[62]), s);

    xButton.addActionListener(e -> applyMode(2, owner.getViewMode(), 1));

    mBar.add(xButton);
    sideTwoButton = xButton;

    // toggle one button
    toggleOneButton = ButtonFactory.createToggleButton(Messages.DEFAULT, strings[18], strings[18], strings[18], strings[18], p, null, new ToggleOneListener(this, ""),
        new Messages(strings[66]), s);

    mBar.add(toggleOneButton);
    // Toggles one to three start selected. Toggle four follows the owner's flag, and toggles five
    // and six keep the factory default.
    toggleOneButton.setSelected(true);

    // toggle two button
    toggleTwoButton = ButtonFactory.createToggleButton(Messages.DEFAULT, strings[6], strings[21], strings[21], strings[21], p, null, new ToggleTwoListener(this, ""),
        new Messages(strings[1]), s);

    mBar.add(toggleTwoButton);
    toggleTwoButton.setSelected(true);

    // toggle three button
    toggleThreeButton = ButtonFactory.createToggleButton(Messages.DEFAULT, strings[9], strings[9], strings[9], strings[9], p, null, new ToggleThreeListener(this, ""),
        new Messages(strings[39]), s);

    mBar.add(toggleThreeButton);
    toggleThreeButton.setSelected(true);

    toggleFourButton = ButtonFactory.createToggleButton(Messages.DEFAULT, strings[34],
        strings[15], strings[53], strings[22], p, null, new ToggleFourListener(this, ""),
        new Messages(strings[23]), s);

    mBar.add(toggleFourButton);
    toggleFourButton.setSelected(owner.isToggleFourEnabled());

    toggleFiveButton = ButtonFactory.createToggleButton(Messages.DEFAULT, strings[16], strings[16], strings[16], strings[16], p, null, new ToggleFiveListener(this, ""),
        new Messages(strings[4]), s);

    mBar.add(toggleFiveButton);

    toggleSixButton = ButtonFactory.createToggleButton(Messages.DEFAULT, strings[35], strings[35], strings[35], strings[35], p, null, new ToggleSixListener(this, ""),
        new Messages(strings[63]), s);

    mBar.add(toggleSixButton);
    tb.add(mBar);

    tb.addSeparator();

    // insert button
    JToolBar iBar = new JToolBar();
    iBar.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
    iBar.addSeparator();

    // platine button
    owner.getShape();
    actionOneButton = ButtonFactory.createButton(Messages.DEFAULT, strings[36], strings[36], strings[36], strings[36], p, null, new ActionOneListener(this, ""),
        new Messages(strings[78]), s);

    // All four grouped actions start enabled only when the platine detection flag is on.
    // updateState later sets enabling for actions one, two and four from the shape's flag 2.
    actionOneButton.setEnabled(AppFlags.PLATINE_DETECTION.isEnabled());
    iBar.add(actionOneButton);
    iBar.addSeparator();

    actionOneButton.setDisabledIcon(IconLoader.load(p, strings[81], s));

    // platine button
    actionTwoButton = ButtonFactory.createButton(Messages.DEFAULT, strings[27], strings[27], strings[27], strings[27], p, null, new ActionTwoListener(this, ""),
        new Messages(strings[52]), s);

    actionTwoButton.setEnabled(AppFlags.PLATINE_DETECTION.isEnabled());
    iBar.add(actionTwoButton);
    iBar.addSeparator();

    actionTwoButton.setDisabledIcon(IconLoader.load(p, strings[58], s));

    actionThreeButton = ButtonFactory.createButton(Messages.DEFAULT, strings[59], strings[8], strings[38], strings[69], p, null, new ActionThreeListener(this, ""),
        new Messages(strings[10]), s);

    actionThreeButton.setEnabled(AppFlags.PLATINE_DETECTION.isEnabled());
    iBar.add(actionThreeButton);
    iBar.addSeparator();

    actionThreeButton.setDisabledIcon(IconLoader.load(p, strings[11], s));

    actionFourButton = ButtonFactory.createButton(Messages.DEFAULT, strings[43], strings[28], strings[29], strings[57], p, null, new ActionFourListener(this, ""),
        new Messages(strings[50]), s);

    actionFourButton.setEnabled(AppFlags.PLATINE_DETECTION.isEnabled());
    iBar.add(actionFourButton);
    iBar.addSeparator();

    actionFourButton.setDisabledIcon(IconLoader.load(p, strings[0], s));
    tb.add(iBar);

    // action five button
    actionFiveButton = ButtonFactory.createButton(Messages.DEFAULT, strings[20], strings[20], strings[20], strings[20], p, null, new ActionFiveListener(this, ""),
        new Messages(strings[75]), s);
    // The glue absorbs the free width, which pushes action five and the status label to the right
    // end of the toolbar.
    Component glue = Box.createHorizontalGlue();
    tb.add(glue);
    tb.add(actionFiveButton);

    statusLabel = new JLabel(strings[49]);
    statusLabel.setFont(new Font(strings[30], Font.BOLD, 14));
    statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));

    // Gives the status label a right-click menu with one copy item. The item's text is a formatted
    // message.
    addCopyMenu(statusLabel, Messages.format(strings[73], new Object[0]), true);

    tb.add(statusLabel);
    // Set before the method returns, so any later updateState call proceeds past its guard.
    built = true;
    tb.invalidate();

    return tb;
  }

  /**
   * The copy action reads the label's text at click time, not at attach time, so it copies
   * whatever updateState last wrote. When elaborated is set and the text contains the marker
   * string, it keeps only what follows the first character of the first strings[70] separator.
   * That separator is the one updateState puts between description and detail; if it is absent,
   * indexOf gives -1 and the whole text is kept. The result is trimmed and placed on the system
   * clipboard.
   */
  private void addCopyMenu(JLabel label, String text, boolean elaborated)
  {
    JPopupMenu popup = new JPopupMenu();
    attachPopupMenu(label, popup);
    JMenuItem item = new JMenuItem(text);

    item.addActionListener(e ->
    {
      String buf = label.getText();
      if (elaborated)
      {
        if (buf.contains(strings[80]))
        {
          buf = buf.substring(buf.indexOf(strings[70]) + 1);
        }
        if (buf.contains(""))
        {
          buf = buf.substring(0, buf.indexOf(""));
        }
      }
      buf = buf.trim();
      StringSelection selection = new StringSelection(buf);
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(selection, null);
    });
    popup.add(item);
  }

  /**
   * Registers a PopupListener that wraps the given menu as a mouse listener on the component.
   */
  private static void attachPopupMenu(final Component component, final JPopupMenu popupMenu)
  {
    component.addMouseListener(new PopupListener(popupMenu));
  }

  /**
   * Each call first makes every control visible. Without a shape it stops there and leaves
   * selection, enabling and text as they were. With a shape it sets side tooltips from the shape's
   * direction, radio selection from the view type, and visibility from initialization. It then
   * sets action enabling and the status label from flag 2.
   */
  public void updateState()
  {
    if (!built)
    {
      return;
    }
    boolean t = true;

    // forma associata al pannello
    AbstractShape shape = owner.getShape();

    // rendo visibili tutti i controlli
    modeOneButton.setVisible(t);
    modeTwoButton.setVisible(t);
    sideOneButton.setVisible(t);
    sideTwoButton.setVisible(t);
    toggleOneButton.setVisible(t);
    toggleTwoButton.setVisible(t);
    toggleThreeButton.setVisible(t);
    toggleFourButton.setVisible(t);
    toggleFiveButton.setVisible(t);
    toggleSixButton.setVisible(t);
    actionOneButton.setVisible(t);
    actionTwoButton.setVisible(t);
    actionFourButton.setVisible(t);
    actionThreeButton.setVisible(t);
    actionFiveButton.setVisible(t);
    statusLabel.setVisible(t);

    if (shape == null)
    {
      return;
    }

    // direzione della shape parallela all'asse y
    Vector3 ar = shape.getDirection();
    boolean isVector = false;
    // Only an exact magnitude of 1.0 counts. For example, y = 0.9999 takes the else branch and
    // gets the other pair of side tooltips.
    if (Math.abs(ar.y) == 1.0)
    {
      isVector = true;
    }

    if (isVector)
    {
      sideOneButton.setToolTipText(Messages.format(strings[64], new Object[0]));
      sideTwoButton.setToolTipText(Messages.format(strings[46], new Object[0]));
    }
    else
    {
      sideOneButton.setToolTipText(Messages.format(strings[61], new Object[0]));
      sideTwoButton.setToolTipText(Messages.format(strings[13], new Object[0]));
    }
    // In primo luogo controllo impostazione vista
    if (owner.getViewType() == 1)
    {
      String name = shape.getTypeName();
      if (!name.equals(strings[44]) && !name.equals(strings[68]) && !name.equals(strings[71]) && !name.equals(strings[7]) && !name.equals(strings[37]))
      {
        modeTwoButton.setEnabled(true);
      }
      else
      {
        modeTwoButton.setEnabled(false);
      }
      modeOneButton.setSelected(owner.getViewMode() == 1);
      // Any mode other than 1 selects mode two, so exactly one mode radio is selected in this
      // branch.
      modeTwoButton.setSelected(owner.getViewMode() != 1);
      sideOneButton.setSelected(false);
      sideTwoButton.setSelected(false);
    }
    else
    {
      modeOneButton.setSelected(false);
      modeTwoButton.setSelected(false);
      sideOneButton.setSelected(owner.getViewSide() == 2);
      sideTwoButton.setSelected(owner.getViewSide() == 1);
    }
    // toggles attivi solo se inizializzata shape
    boolean s = shape.isInitialized();

    toggleOneButton.setVisible(s);
    toggleTwoButton.setVisible(s);
    toggleThreeButton.setVisible(s);
    toggleFourButton.setVisible(s);
    toggleFiveButton.setVisible(s);
    toggleSixButton.setVisible(s);
    actionTwoButton.setVisible(s);
    actionFourButton.setVisible(s);
    actionThreeButton.setVisible(s);
    actionFiveButton.setVisible(s);
    String cl = shape.getDescription();
    // A description that starts with the given prefix is shown as a fixed replacement text
    // instead.
    if (shape.getDescription().startsWith(strings[31]))
    {
      cl = strings[76];
    }

    // Action two's minimum width starts at 50 and is raised to 100 only when flag 2 is set.
    actionTwoButton.setMinimumSize(new Dimension(50, 40));
    // Without flag 2, actions one, two and four are disabled and the label shows description,
    // separator, detail and a suffix message in grey italic. With flag 2 they are enabled and the
    // same text, without the suffix, is shown in black bold. In both cases the tooltip repeats the
    // label text.
    if (!shape.hasFlag((byte) 2))
    {
      actionOneButton.setEnabled(false);
      actionOneButton.setToolTipText(Messages.format(strings[79], new Object[0]));
      actionTwoButton.setEnabled(false);
      actionTwoButton.setToolTipText(Messages.format(strings[47], new Object[0]));
      actionFourButton.setEnabled(false);

      statusLabel.setText(cl + strings[70] + shape.getDetail() + Messages.format(strings[60], new Object[0]));
      statusLabel.setToolTipText(statusLabel.getText());

      statusLabel.setFont(new Font(strings[65], Font.ITALIC, 14));
      statusLabel.setForeground(Color.GRAY);
    }
    else
    {
      actionOneButton.setEnabled(true);
      actionOneButton.setToolTipText(Messages.format(strings[32], new Object[0]));
      actionTwoButton.setEnabled(true);
      actionTwoButton.setToolTipText(Messages.format(strings[5], new Object[0]));
      actionFourButton.setEnabled(true);
      statusLabel.setText(cl + strings[70] + shape.getDetail());
      statusLabel.setToolTipText(statusLabel.getText());
      statusLabel.setFont(new Font(strings[65], Font.BOLD, 14));
      statusLabel.setForeground(Color.BLACK);
      actionTwoButton.setMinimumSize(new Dimension(100, 40));
    }
    // Action three's minimum width is reset to 50 on every call and widened to 100 below only in
    // the enabling case.
    actionThreeButton.setMinimumSize(new Dimension(50, 40));
    String name = shape.getTypeName();

    // Action three is switched on here only for an active shape with flag 2 and one of two type
    // names. This method never disables it, so otherwise it keeps its earlier state.
    if (shape.hasFlag((byte) 2) && shape.isActive())
    {
      if (name.equals(strings[44]) || name.equals(strings[7]))
      {
        actionThreeButton.setEnabled(true);
        actionThreeButton.setToolTipText(Messages.format(strings[74], new Object[0]));
        actionThreeButton.setMinimumSize(new Dimension(100, 40));
      }
    }
  }

  /**
   * modeStart becomes the view type. When it is 1 and the shape's type name is one of five listed
   * names, the requested mode is forced to 1. For example, clicking mode two on such a shape still
   * stores mode 1. The owner then receives type, mode and side, repaints its views, and
   * updateState aligns the radios with the stored values.
   */
  public void applyMode(int modeStart, int modeEnd, int sideEnd)
  {
    AbstractShape z = owner.getShape();
    if (z != null && modeStart == 1)
    {
      String name = z.getTypeName();
      if (name.equals(strings[54]) || name.equals(strings[55]) || name.equals(strings[33]) || name.equals(strings[24]) || name.equals(strings[56]))
      {
        modeEnd = 1;
      }
    }
    // imposto visualizzazione panel
    owner.setViewType(modeStart);
    owner.setViewMode(modeEnd);
    owner.setViewSide(sideEnd);
    // effettuo repaint sui pannelli
    owner.refreshViews();

    // Aggiornamento stato toolbar
    updateState();
  }

  /**
   * Stores the given array reference without copying it. The array is shared by every instance,
   * and getKey returns the same reference.
   */
  public static void setKey(int[] key1)
  {
    key = key1;
  }

  public static int[] getKey()
  {
    return key;
  }

  private static int[] key;
  private final static String[] strings;
  /**
   * Fills the 83-entry table from length-prefixed segments of two encoded strings. The first
   * string uses seed 83 and the second seed 99. Decoding stops when the second string is
   * exhausted, and strings is assigned only after the loop ends.
   */
  static
  {
    String[] decodeBuffer = new String[83];
    int[] aic = new int[5];
    int tabPtr = 0;
    String string = "";
    int stringLength = string.length();
    // Holds the length of the next segment. It starts at 5 for the first segment of the first
    // string and is then read from the character that follows each segment.
    char positionChar = 5;
    MainToolBar.setKey(aic);

    // ogni segmento e' preceduto dalla sua lunghezza; prima tabella con seme 83, poi 99
    int seed = 83;
    boolean firstTable = true;
    int index = -1;

    while (true)
    {
      index++;
      // index is pre-incremented, so a segment starts one character past the length character that
      // precedes it.
      char[] charArray = string.substring(index, index + positionChar).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        // The mask cycles through seven values by position modulo 7 and is combined with the
        // current seed.
        switch (pos % 7)
        {
          case 0:
            mask = 3;
            break;
          case 1:
            mask = 40;
            break;
          case 2:
            mask = 111;
            break;
          case 3:
            mask = 26;
            break;
          case 4:
            mask = 31;
            break;
          case 5:
            mask = 19;
            break;
          default:
            mask = 8;
            break;
        }
        // XOR with seed ^ mask is its own inverse, so applying the same step twice gives back the
        // input character.
        charArray[pos] = (char) (charArray[pos] ^ (seed ^ mask));
        pos++;
      }
      while (pos < charArray.length);

      decodeBuffer[tabPtr++] = new String(charArray).intern();
      // After this addition, index points at the length character of the next segment, or past the
      // end of the string.
      index += positionChar;
      if (index < stringLength)
      {
        positionChar = string.charAt(index);
      }
      else if (firstTable)
      {
        // Switches to the second string with a first segment length of 16 and seed 99. index
        // restarts at -1 so that the pre-increment lands on position 0.
        string = "";
        stringLength = string.length();
        positionChar = 16;
        index = -1;
        seed = 99;
        firstTable = false;
      }
      else
      {
        break;
      }
    }
    strings = decodeBuffer;
  }

}
