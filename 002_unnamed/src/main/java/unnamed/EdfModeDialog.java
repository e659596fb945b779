package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class EdfModeDialog
  extends JDialog
{
  private static final long serialVersionUID = -1385175209613859822L;
  public Style defaultStyle;
  public Style bodyStyle;
  public Style errorStyle;
  JRadioButton standardRadio;
  JRadioButton advancedRadio;
  private JPanel buttonPanel;
  private JPanel modePanel;
  private HeaderPanel settingsPanel;
  private JButton okButton;
  public int result = 2;
  private final ButtonGroup modeGroup = new ButtonGroup();
  public String pendingText = "";
  private EdfMode mode = EdfMode.UNDEFINED;
  ActionListener escapeListener;
  private JTextPane logPane;
  private JScrollPane scrollPane;
  
  public EdfModeDialog(JDialog dialog, EdfMode miseMode)
  {
    super(dialog, Dialog.ModalityType.APPLICATION_MODAL);boolean bool = AppContext4.isPrimaryFlagSet();
    this.escapeListener = (paramAnonymousActionEvent -> cancel());
    KeyStroke localKeyStroke = KeyStroke.getKeyStroke(27, 0);
    getRootPane().
      registerKeyboardAction(this.escapeListener, localKeyStroke, 2);
    
    setIconImage(Toolkit.getDefaultToolkit().getImage(EdfModeDialog.class.getResource(strings[33])));
    
    this.mode = miseMode;
    addWindowListener(new DialogWindowListener3(this, miseMode));
    
    setTitle(strings[16]);
    setSize(380, 407);
    getContentPane().setLayout(new MigLayout("", strings[15], strings[17]));
    boolean bool1 = bool;
    this.settingsPanel = new HeaderPanel(false);
    getContentPane().add(this.settingsPanel, strings[38]);
    
    this.modePanel = new JPanel();
    this.modePanel.setBorder(new EtchedBorder(1, null, null));
    getContentPane().add(this.modePanel, strings[4]);
    this.modePanel.setLayout(new MigLayout("", strings[34], strings[36]));
    
    this.standardRadio = new JRadioButton(strings[24]);
    this.standardRadio.setFont(new Font(strings[22], 0, 12));
    this.standardRadio.addActionListener(paramAnonymousActionEvent -> refreshLog());
    this.modeGroup.add(this.standardRadio);
    this.standardRadio.setSelected(true);
    this.modePanel.add(this.standardRadio, strings[18]);
    
    this.advancedRadio = new JRadioButton(strings[19]);
    this.advancedRadio.setFont(new Font(strings[39], 0, 12));
    this.advancedRadio.addActionListener(paramAnonymousActionEvent -> refreshLog());
    this.modeGroup.add(this.advancedRadio);
    this.modePanel.add(this.advancedRadio, strings[10]);
    
    this.buttonPanel = new JPanel();
    this.buttonPanel.setBorder(null);
    getContentPane().add(this.buttonPanel, strings[35]);
    this.buttonPanel.setLayout(new MigLayout(strings[41], strings[0], strings[11]));
    
    JPanel localJPanel = new JPanel();
    this.buttonPanel.add(localJPanel, strings[40]);
    localJPanel.setLayout(new MigLayout(strings[1], strings[2], strings[7]));
    
    JButton localJButton1 = new JButton(strings[23]);
    localJButton1.setActionCommand(strings[32]);
    localJButton1.setIcon(IconLoader.loadIcon(strings[25], strings[5], 16));
    localJButton1.addActionListener(paramAnonymousActionEvent -> cancel());
    localJPanel.add(localJButton1, strings[12]);
    
    this.okButton = new JButton(strings[6]);
    this.okButton.setFont(new Font(strings[39], 1, 11));
    this.okButton.setActionCommand(strings[29]);
    this.okButton.setIcon(IconLoader.loadIcon(strings[20], strings[37], 16));
    this.okButton.addActionListener(paramAnonymousActionEvent -> confirm());
    getRootPane().setDefaultButton(this.okButton);
    localJPanel.add(this.okButton, strings[13]);

    
    this.scrollPane = new JScrollPane();
    getContentPane().add(this.scrollPane, strings[14]);
    
    this.logPane = new JTextPane();
    this.scrollPane.setViewportView(this.logPane);
    this.logPane.setText(strings[31]);
    
    pack();
    setLocationRelativeTo(dialog);
    
    this.defaultStyle = this.logPane.getStyle(strings[9]);
    this.bodyStyle = this.logPane.addStyle(strings[26], this.defaultStyle);
    StyleConstants.setFontFamily(this.bodyStyle, strings[30]);
    this.errorStyle = this.logPane.addStyle(strings[21], this.bodyStyle);
    StyleConstants.setForeground(this.errorStyle, Color.RED);
    if (!bool1) {
      Diagnostics.record(new int[5]);
    }
  }
  
  final void refreshLog()
  {
    AppContext4.isSecondaryFlagSet();
    Document localDocument = this.logPane.getDocument();
    try
    {
      localDocument.remove(0, localDocument.getLength());
    }
    catch (BadLocationException localBadLocationException)
    {
      Log2.logger.debug(Log2.describe(localBadLocationException));
    }
    appendText(strings[42]);
    appendText(strings[27]);
    for (AppFlags localAppFlags : AppFlags.values()) {
      if (localAppFlags.isActive()) {
        appendText(localAppFlags.getDisplayName() + "\n");
      }
    }
    appendText("\n");
    appendText(strings[3]);
    appendText(strings[28]);
    for (AppFlags localAppFlags : AppFlags.values()) {
      if (!localAppFlags.isActive()) {
        appendText(localAppFlags.getDisplayName() + "\n");
      }
    }
    this.okButton.setEnabled(true);
  }
  
  public void appendText(String paramString)
  {
    try
    {
      Document localDocument = this.logPane.getDocument();
      this.logPane.setCaretPosition(localDocument.getLength());
      this.logPane.replaceSelection(paramString);
      Rectangle localRectangle = this.logPane.modelToView(localDocument.getLength());
      if (localRectangle != null) {
        this.logPane.scrollRectToVisible(localRectangle);
      }
    }
    catch (BadLocationException localBadLocationException)
    {
      System.out.println(strings[8] + localBadLocationException);
    }
  }
  
  private void confirm()
  {
    this.result = 0;
    setVisible(false);
    this.pendingText = "";
    this.mode = (this.standardRadio.isSelected() ? EdfMode.EDFSTANDARD : EdfMode.EDFAVANCEE);
  }
  
  final void cancel()
  {
    this.result = 2;
    setVisible(false);
  }
  
  public int getResult()
  {
    return this.result;
  }
  
  public EdfMode getMode()
  {
    return this.mode;
  }
  
  private static final String[] strings;
  
  // Decodes the obfuscated string table, first from one packed source, then from a second one.
  static
  {
    String[] decoded = new String[43];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0011';
    int position = -1;
    int key = 99;
    boolean secondSource = false;
    while (true)
    {
      position++;
      char[] chars = packed.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0: 
          mask = 47;
          break;
        case 1: 
          mask = 94;
          break;
        case 2: 
          mask = 115;
          break;
        case 3: 
          mask = 14;
          break;
        case 4: 
          mask = 110;
          break;
        case 5: 
          mask = 16;
          break;
        default: 
          mask = 42;
          break;
        }
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[(count++)] = new String(chars).intern();
      if ((position += segmentLength) < packedLength)
      {
        segmentLength = packed.charAt(position);
        continue;
      }
      if (secondSource) {
        break;
      }
      packed = "";
      packedLength = "".length();
      segmentLength = '\u0005';
      position = -1;
      key = 71;
      secondSource = true;
    }
    strings = decoded;
  }
}
