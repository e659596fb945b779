package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Screenshot save dialog to set file name/path and image format for exporting of source images.
 * 
 */
@Deprecated
public class ImageSaveDialog extends JDialog implements KeyHandler{

  protected static final String dialogTitle;
  
  //GUI fields
  private final JPanel contentPanel = new JPanel();
  private final ButtonGroup formatGroup = new ButtonGroup();
  private PathChooser pathChooser;
  private ScreenshotDialog owner;
  
  ActionListener escapeAction = e -> closeDialog();
  
  private AppContext2 windowManager;
  
  private static final String[] dialogLabels;
  
  // Decodes the string table from two encoded blocks
  static {
    String[] decoded = new String[20];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0005';
    int pos = -1;
    int base = 48;
    boolean secondBlock = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
          case 0:
            key = 26;
            break;
          case 1:
            key = 79;
            break;
          case 2:
            key = 18;
            break;
          case 3:
            key = 32;
            break;
          case 4:
            key = 49;
            break;
          case 5:
            key = 104;
            break;
          default:
            key = 22;
            break;
        }
        chars[index] = (char) (chars[index] ^ (base ^ key));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
      } else if (!secondBlock) {
        data = "";
        dataLength = data.length();
        chunkLength = '3';
        pos = -1;
        base = 41;
        secondBlock = true;
      } else {
        break;
      }
    }
    dialogLabels = decoded;
    dialogTitle = dialogLabels[6];
  }
  
  /**
   * Creates the dialog for the given owner, the image to export and the window manager.
   * 
   * @param owner dialog that owns this one
   * @param sourceImage image to save
   * @param windowManager manager the dialog registers with while visible
   */
  public ImageSaveDialog(ScreenshotDialog owner, BufferedImage sourceImage,
      AppContext2 windowManager) {
    super(owner);
    int done = Config2.getFlag();
    this.windowManager = windowManager;
    this.owner = owner;
    //Frame/Dialog settings
    setModal(true);
    setModalityType(ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    getRootPane().registerKeyboardAction(escapeAction, escapeStroke,
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    setBounds(100, 100, 450, 247);
    getContentPane().setLayout(new BorderLayout());
    
    //Content panel (main container) settings
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, dialogLabels[13]);
    contentPanel.setLayout(new MigLayout("", dialogLabels[14], dialogLabels[17]));
    JPanel panel = new JPanel();
    pathChooser = new PathChooser(panel, null, null, dialogLabels[3],
        dialogLabels[15], dialogLabels[9], false, false, true);
    contentPanel.add(pathChooser, dialogLabels[10]);
    
    //Choose image format
    JPanel formatPanel = new JPanel();
    formatPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
    contentPanel.add(formatPanel, dialogLabels[16]);
    formatPanel.setLayout(new MigLayout("", dialogLabels[8], dialogLabels[7]));
    JLabel lblBildformat = new JLabel(dialogLabels[4]);
    formatPanel.add(lblBildformat, dialogLabels[11]);
    
    JRadioButton rdbtnPngRadioButton = new JRadioButton(ImageFormat.PNG.toString());
    rdbtnPngRadioButton.setActionCommand(ImageFormat.PNG.toString());
    formatGroup.add(rdbtnPngRadioButton);
    rdbtnPngRadioButton.setSelected(true);
    formatPanel.add(rdbtnPngRadioButton, dialogLabels[19]);
    
    JRadioButton rdbtnJpgRadioButton = new JRadioButton(ImageFormat.JPG.toString());
    rdbtnJpgRadioButton.setActionCommand(ImageFormat.JPG.toString());
    formatGroup.add(rdbtnJpgRadioButton);
    formatPanel.add(rdbtnJpgRadioButton, dialogLabels[12]);

    //Define button row with cancel and save options
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    getContentPane().add(buttonPanel, dialogLabels[0]);
    JButton cancelButton = new JButton(dialogLabels[5]);
    cancelButton.addActionListener(e -> setVisible(false));
    buttonPanel.add(cancelButton);
    JButton saveButton = new JButton(dialogLabels[2]);
    saveButton.addActionListener(e -> {
      ImageFormat format = ImageFormat.fromCommand(formatGroup.getSelection().getActionCommand());
      Path outputPath = pathChooser.getPath();
      File iterateFile = outputPath.toFile();
      //A directory was chosen: pick the first free numbered file name in it
      if (iterateFile.isDirectory()) {
        int fileNo = 0;
        String fileNoString = fileNo != 0 ? "" + fileNo : "";
        do {
          String extension = format.getExtension();
          iterateFile = outputPath.resolve(dialogLabels[1] + fileNoString + extension).toFile();
          fileNo++;
          fileNoString = "" + fileNo;
        } while (iterateFile.exists());
      }
      saveImage(sourceImage, iterateFile, format);
    });
    buttonPanel.add(saveButton);
    getRootPane().setDefaultButton(saveButton);
    
    if (done == 0) {
      Settings5.load(new String[4]);
    }
    
  }
  
  
  
  @Override
  public boolean handleKey(KeyEvent e) {
    return true;
  }
  
  public void saveImage(BufferedImage sourceImage, File path, ImageFormat f) {
    if(!ImageUtil.write(sourceImage, path, f)) {
      Log.log.error(dialogLabels[18]);
    }
    owner.setLastSavePath(path.toPath());
    owner.close();
    ImageSaveDialog.this.setVisible(false);
  }
  
  @Override
  public void setVisible(boolean visible) {
    int done = Config2.getFlag();
    if (visible) {
      setLocationRelativeTo(owner);
      windowManager.attach(this);
      if (done == 0) {
        windowManager.detach(this);
      }
    } else {
      windowManager.detach(this);
    }
    super.setVisible(visible);
  }
  
  private void closeDialog() {
    setVisible(false);
  }
  
}
