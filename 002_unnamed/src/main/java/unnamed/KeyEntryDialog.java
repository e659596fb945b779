/*
 * A modal dialog for choosing how to connect: a combo lists every ConnectionMode, and updateFields
 * shows the key-entry panel for ENTER_KEY or a server, port, protocol and method panel for
 * QUERY_SERVER, re-packing the window each time. The constructor builds the window frame, then the
 * mode, key, server and OK/Cancel panels, and only then runs updateFields, which needs all of
 * them. OK stores result 0 and, in ENTER_KEY mode, the typed key; Cancel and Escape store 2.
 * Captions, layout constraints, fonts and icon names are all read from the static strings table,
 * which the static initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog
    extends JDialog {
  private static final long serialVersionUID = 1L;
  private static final String decodedKey;
  /**
   * Starts at 2, the same code cancel() stores, so a caller that reads it when accept never ran
   * sees the cancel code.
   */
  private int result = 2;
  /**
   * Stays empty unless accept runs while the mode is ENTER_KEY.
   */
  private String enteredKey = "";
  ActionListener escapeListener =
          event -> {
            cancel();
          };
  JButton okButton;
  JTextField keyField;
  /**
   * Null until the combo listener or the first updateFields call copies the combo's selection into
   * it.
   */
  private ConnectionMode mode = null;
  private JPanel queryServerPanel;
  private JPanel mainPanel;
  private JPanel enterKeyPanel;
  private HeaderPanel headerPanel;
  private JComboBox<ConnectionMode> modeCombo;
  private JPanel modePanel;
  private JPanel buttonPanel;

  public int getResult() {
    return result;
  }

  public String getEnteredKey() {
    return enteredKey;
  }

  /**
   * The order matters: updateFields reads modeCombo, okButton and the panels, so it must run after
   * both init methods have created them.
   */
  public KeyEntryDialog(
      final Window parent) {
    // APPLICATION_MODAL makes setVisible(true) block the caller until accept or cancel hides the
    // dialog, after which getResult and getEnteredKey can be read.
    super(parent, Dialog.ModalityType.APPLICATION_MODAL);
    initDialog(parent);
    initMainPanel();
    updateFields();
  }

  private void initDialog(
      Window parent) {
    setResizable(false);
    final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape pressed anywhere in the focused window goes to cancel(), just like the Cancel button.
    getRootPane().registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    BufferedImage img = IconLoader.loadImage(strings[20]);
    if (img != null) {
      setIconImage(img);
    }
    this.addWindowListener(new DialogWindowListener2(this));
    setTitle(Messages.get(strings[54]));
    setSize( 509, 339);
    getContentPane().setLayout(new MigLayout("", strings[21], strings[22]));

    headerPanel = new HeaderPanel();
    getContentPane().add(headerPanel, strings[0]);
    setLocationRelativeTo(parent);
    // pack replaces the fixed size set above with the content's preferred size, and updateFields
    // packs again once one panel is chosen.
    pack();
  }

  private void initMainPanel() {
    mainPanel = new JPanel();
    mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    getContentPane().add(mainPanel, strings[15]);
    mainPanel.setLayout(new MigLayout("", strings[53], strings[4]));
    initModePanel();
    initButtonPanel();
    // enterKeyPanel holds the OK/Cancel buttons and is created by initButtonPanel, so that call
    // must come first, and okButton must exist before it becomes the default button for Enter.
    getContentPane().add(this.enterKeyPanel, strings[7]);
    getRootPane().setDefaultButton(this.okButton);
  }

  private void initModePanel() {
    this.modePanel = new JPanel();
    this.mainPanel.add(this.modePanel, strings[33]);
    this.modePanel.setLayout(new MigLayout(strings[45], strings[13], strings[43]));
    JLabel lblSelectTheConnection = new JLabel(
        Messages.get(strings[42]));
    this.modePanel.add(lblSelectTheConnection, strings[11]);

    this.modeCombo = new JComboBox<>();
    // Each selection change stores the chosen mode and rebuilds the visible panels through
    // updateFields.
    this.modeCombo.addActionListener(event -> {
      mode = (ConnectionMode) modeCombo.getSelectedItem();
      updateFields();
    });
    // The model is built from ConnectionMode.values(), and the model starts on its first element,
    // so the first constant is the mode shown when the dialog opens.
    this.modeCombo.setModel(new DefaultComboBoxModel<>(ConnectionMode.values()));
    this.modePanel.add(this.modeCombo, strings[19]);
    initEnterKeyPanel();
    this.mainPanel.add(this.buttonPanel, strings[3]);
    initQueryServerPanel();
    this.mainPanel.add(this.queryServerPanel, strings[5]);
  }

  private void initEnterKeyPanel() {
    // buttonPanel holds the key label and key field; it is added to mainPanel by initModePanel
    // right after this returns.
    this.buttonPanel = new JPanel();
    this.buttonPanel.setLayout(new MigLayout("", strings[28], strings[18]));

    JLabel lblInputTheKey = new JLabel(
        Messages.get(strings[8]));
    this.buttonPanel.add(lblInputTheKey, strings[32]);

    this.keyField = new JTextField();
    // Both listeners are given the dialog itself, so they can reach its fields.
    this.keyField.addFocusListener(new KeyFieldFocusListener(this));

    this.keyField.getDocument().addDocumentListener(new KeyFieldDocumentListener(this));
    this.keyField.setHorizontalAlignment(SwingConstants.CENTER);
    this.keyField.setText(strings[12]);
    this.keyField.setFont(new Font(strings[27], Font.PLAIN, 11));
    this.buttonPanel.add(this.keyField, strings[34]);
    this.keyField.setColumns(10);
  }

  private void initQueryServerPanel() {
    this.queryServerPanel = new JPanel();
    this.queryServerPanel.setLayout(new MigLayout("", strings[55], strings[38]));
    JLabel lblQueryTheServer = new JLabel(
        Messages.get(strings[14]));
    this.queryServerPanel.add(lblQueryTheServer, strings[24]);

    serverField = new JTextField();
    this.queryServerPanel.add(serverField, strings[35]);
    serverField.setColumns(10);

    JLabel lblNewLabel = new JLabel(strings[29]);
    this.queryServerPanel.add(lblNewLabel, strings[47]);

    portField = new JTextField();
    portField.setHorizontalAlignment(SwingConstants.CENTER);
    portField.setText(strings[48]);
    portField.setColumns(10);
    this.queryServerPanel.add(portField, strings[16]);

    JLabel lblSelectTheProtocol = new JLabel(
        Messages.get(strings[26]));
    this.queryServerPanel.add(lblSelectTheProtocol, strings[56]);

    JLabel lblProtocol = new JLabel(
        Messages.get(strings[9]));
    this.queryServerPanel.add(lblProtocol, strings[10]);

    // The protocol and method combos are local and get no items, so nothing here fills them or
    // reads them later.
    JComboBox<String> protocolCombo_1 = new JComboBox<>();
    this.queryServerPanel.add(protocolCombo_1, strings[2]);

    JLabel lblMethod_1 = new JLabel(
        Messages.get(strings[40]));
    this.queryServerPanel.add(lblMethod_1, strings[36]);

    JComboBox<String> methodCombo = new JComboBox<>();
    this.queryServerPanel.add(methodCombo, strings[30]);
  }

  private void initButtonPanel() {
    this.enterKeyPanel = new JPanel();
    this.enterKeyPanel.setBorder(null);
    this.enterKeyPanel.setLayout(new MigLayout(strings[52], strings[31], strings[39]));

    JPanel buttonPane = new JPanel();
    this.enterKeyPanel.add(buttonPane, strings[37]);
    buttonPane.setLayout(new MigLayout(strings[45], strings[25], strings[6]));

    final String errorIconName = strings[50];

    JButton cancelButton = new JButton(
        Messages.get(strings[51]));
    cancelButton.setActionCommand(strings[57]);
    cancelButton.setIcon(IconLoader.loadIcon(errorIconName, strings[44], 16));
    cancelButton.addActionListener(actionEvent -> cancel());
    buttonPane.add(cancelButton, strings[49]);

    this.okButton = new JButton(
        Messages.get(strings[23]));
    this.okButton.setFont(new Font(
        strings[58], Font.BOLD, 11));
    this.okButton.setActionCommand(strings[1]);
    this.okButton.setIcon(IconLoader.loadIcon(errorIconName, strings[17], 16));
    this.okButton.addActionListener(actionEvent -> accept());
    buttonPane.add(this.okButton, strings[41]);
  }

  /**
   * Both optional panels are hidden first, and then at most one is shown again; a mode other than
   * the two tested leaves both hidden.
   */
  private void updateFields() {
    buttonPanel.setVisible(false);
    Licence.isValid();
    queryServerPanel.setVisible(false);
    modePanel.setVisible(true);
    if (this.mode == null) {
      this.mode = (ConnectionMode) this.modeCombo.getSelectedItem();
    }

    // OK is disabled on every mode change, so the default button does nothing until something
    // re-enables it.
    this.okButton.setEnabled(false);
    buttonPanel.setVisible(this.mode == ConnectionMode.ENTER_KEY);
    queryServerPanel.setVisible(this.mode == ConnectionMode.QUERY_SERVER);
    if (this.mode == ConnectionMode.QUERY_SERVER) {
      // Only direct children of the server panel are disabled, so in QUERY_SERVER mode its fields
      // and combos are visible but cannot be edited.
      for (Component c : queryServerPanel.getComponents()) {
        c.setEnabled(false);
      }
    }
    pack();
  }

  /**
   * The key is copied only in ENTER_KEY mode; in any other mode enteredKey keeps its previous
   * value while result still becomes 0.
   */
  private void accept() {
    result = 0;
    setVisible(false);
    if (mode == ConnectionMode.ENTER_KEY) {
      enteredKey = this.keyField.getText();
    }
  }

  /**
   * Hides the dialog without touching enteredKey, so a key captured by an earlier accept remains
   * readable.
   */
  final void cancel() {
    result = 2;
    setVisible(false);
  }

  private JTextField serverField;
  private JTextField portField;

  /**
   * Indexed by fixed positions throughout the class for message keys, MigLayout constraints, font
   * and icon names; it is set only once the static initializer has filled all 59 slots.
   */
  private static final String strings[];
  // decodes the string table, stored in two blocks with their own keys
  static {
    final String[] decoded = new String[59];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // Each chunk's length is read from the character just after the previous chunk; this value is
    // the length of the first chunk only. For example, position moves from -1 to 0, characters 0
    // to 12 are taken, position becomes 13, and the character at 13 gives the next length.
    char chunkLength = (char) 13;
    int position = -1;
    int key = 48;
    boolean secondPart = false;
    while (true) {
      position++;
      final char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles every seven characters of a chunk, so character 7 reuses the mask of
        // character 0; each is combined with the block's key before XOR.
        switch (index % 7) {
          case 0:
            mask = '<';
            break;
          case 1:
            mask = '{';
            break;
          case 2:
            mask = '\u001e';
            break;
          case 3:
            mask = 'g';
            break;
          case 4:
            mask = ')';
            break;
          case 5:
            mask = '\r';
            break;
          default:
            mask = '`';
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Decoded strings fill the array in encounter order, the first block's chunks first, then
      // the second's.
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // After the first block runs out, the loop restarts on the second block with its own
      // first-chunk length and key, and ends when that block is exhausted too.
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = (char) 6;
      position = -1;
      key = 82;
      secondPart = true;
    }
    strings = decoded;
    // Copied from slot 46 only after the whole table has been decoded, so the slot is already
    // filled when it is read.
    decodedKey = strings[46];
  }
}
