/*
 * Builds and runs a Swing window that takes a source folder and a target folder and then processes
 * each scanned entry of the source into the target. A source comes from the text field, the browse
 * button or a drop on the panel; validateSourcePath starts a new FileCollection scan and, unless
 * the target was edited, derives a target path next to the source. validateTargetPath reads the
 * usable space of the target root and updateSizeEstimate compares it with an estimate built from
 * sourceSize, sourceCount and the selected options. The process button hands the scanned items to
 * runProcessing off the Swing thread, which calls processFiles to process each entry in turn while
 * it updates labels, progress bars and the log. Many widgets are static, and main must create the
 * window before the shared file chooser that both browse buttons use.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import geometry.Point2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Several widgets are static fields that the constructor assigns, so the class behaves correctly
 * with one window per process.
 */
public class MainWindow extends JFrame {
   private static final long serialVersionUID = 1L;
   /**
    * Assigned only in main; used as the parent of the exit dialog and both folder choosers.
    */
   private static MainWindow instance;
   /**
    * Replaced by each successful source validation; runProcessing reads its items when the process
    * button fires.
    */
   private FileCollection scanner = null;
   private static JButton browseSourceButton;
   private static JButton processButton;
   private static JButton exitButton;
   private ProgressPanel fileProgress;
   private ProgressPanel totalProgress;
   private static JTextField sourcePathField;
   /**
    * Created in main only after the window exists, so both browse buttons depend on main having
    * run first.
    */
   private static ExtendedFileChooser fileChooser;
   /**
    * Set to empty by the static initializer and refreshed from the source field when a valid
    * source is browsed again.
    */
   private static String lastSourcePath;
   private static JLabel statusLabel;
   private static JPanel targetPanel;
   static JLabel fileCountLabel;
   private JScrollPane logScroll;
   private LogArea logArea;
   private JPanel logPanel;
   /**
    * Fixed pool sized to the number of available processors, created once in the static
    * initializer.
    */
   private static final ExecutorService executor;
   private JPanel sourcePanel;
   private JLabel currentFileLabel;
   private JLabel countLabel;
   private JSpinner maxDepthSpinner;
   private JLabel depthLabel;
   private JRadioButton copyRadio;
   private JRadioButton alternateRadio;
   private final ButtonGroup radioGroup = new ButtonGroup();
   private JTextField targetPathField;
   private JLabel targetLabel;
   private JLabel freeSpaceLabel;
   private JButton browseTargetButton;
   private JPanel typePanel;
   private ProgressPanel scanProgress;
   StatusLabel fileTypeBox1;
   private StatusLabel fileTypeBox2;
   StatusLabel fileTypeBox3;
   StatusLabel fileTypeBox4;
   StatusLabel fileTypeBox5;
   StatusLabel fileTypeBox6;
   StatusLabel fileTypeBox7;
   private JLabel requiredSpaceLabel;
   private JPanel spacePanel;
   private final ButtonGroup formatGroup = new ButtonGroup();
   /**
    * Becomes true only after the source path exists, resolves to a real path with a root, and a
    * scan has started; it drives the process button and the target panel.
    */
   private boolean sourceValid = false;
   /**
    * Result of the last free-space check; chooseTargetFolder uses it to decide where the dialog
    * opens.
    */
   private boolean targetValid = false;
   private long freeBytes = 0L;
   private long requiredBytes = 0L;
   /**
    * Multiplied by sourceSize to give the baseline required bytes; for example a sourceSize of
    * 1000 gives 1500.
    */
   private float scaleFactor = 1.5F;
   /**
    * Per-entry byte cost added once for the subfolder option and again for one convert format; 10
    * entries add 280 each time.
    */
   private float perEntryCost = 28.0F;
   /**
    * Per-entry bytes added for conversion.
    */
   private float extraFactor = 1.0F;
   /**
    * Source size and entry count read by updateSizeEstimate; the target estimate is only as
    * current as these two values.
    */
   int sourceSize = 0;
   long sourceCount = 0L;
   /**
    * While false, every valid source overwrites the target field with a derived sibling path.
    */
   boolean targetEdited = false;
   /**
    * Raised for the length of runProcessing so that confirmExit asks before quitting mid-run.
    */
   boolean processing = false;
   private JSpinner delaySpinner;
   private JLabel delayLabel;
   private JCheckBox delayCheckBox;
   private JCheckBox depthCheckBox;
   private JPanel optionsPanel;
   /**
    * Lookup for formatDecimal's zero padding; only indices 1 to 4 are compared there.
    */
   private static final int[] powersOfTen = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000};
   private JCheckBox verifyCheckBox;
   private JPanel advancedPanel;
   JCheckBox subfoldersCheckBox;
   JCheckBox advancedCheckBox;
   JCheckBox convertCheckBox;
   private JCheckBox preserveCheckBox;
   private JRadioButton moveRadio;
   private JRadioButton copyRadioAlt;
   private final ButtonGroup formatGroupAlt = new ButtonGroup();
   private JComboBox formatCombo;
   JPanel formatPanel;
   /**
    * Shared text table, read by index for every caption, layout constraint, font name and format
    * string in the class.
    */
   private static final String[] strings;
   static {
      // Capacity 160 covers every index used below, the highest being 159.
      String[] decoded = new String[160];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\f';
      int position = -1;
      int key = 77;
      boolean lastBlock = false;

      // the string table is stored in chunks, each chunk preceded by its length
      while(true) {
         ++position;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The XOR mask repeats every seven character positions and is combined with the key of
            // the current block.
            switch(index % 7) {
            case 0:
               mask = 40;
               break;
            case 1:
               mask = 109;
               break;
            case 2:
               mask = 30;
               break;
            case 3:
               mask = 122;
               break;
            case 4:
               mask = 47;
               break;
            case 5:
               mask = 89;
               break;
            default:
               mask = 71;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // Interned so that identical texts share one instance.
         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         // When the current block is used up, the loop switches once to a second block with its
         // own key and first chunk length; the loop ends after that second block is used up.
         if (position < dataLength) {
            chunkLength = data.charAt(position);
         } else if (lastBlock) {
            break;
         } else {
            data = "";
            dataLength = "".length();
            chunkLength = '\u0017';
            position = -1;
            key = 36;
            lastBlock = true;
         }
      }

      strings = decoded;
      lastSourcePath = "";
      // Runs after the table is filled.
      executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
   }

   /**
    * Builds the whole layout, then packs and fixes the minimum size before the advanced panel is
    * added; the final revalidate lays out the parts added after pack.
    */
   public MainWindow() {
      // Listener defined outside this file, receiving this window.
      this.addWindowListener(new WindowCloseListener4(this));
      String[] texts = strings;
      this.setIconImage(ImageUtil.loadImage(MainWindow.class, texts[114]));
      this.setTitle(texts[60]);
      // Value 3 is EXIT_ON_CLOSE.
      this.setDefaultCloseOperation(3);
      this.getContentPane().setLayout(new MigLayout("", texts[0], texts[133]));
      this.sourcePanel = new JPanel();
      String sourceTitle = texts[68];
      // Lowered etched border with the title placed at the leading edge on the top line;
      // deriveFont(3) makes it bold italic.
      TitledBorder sourceBorder = new TitledBorder(new EtchedBorder(1, (Color)null, (Color)null), sourceTitle, 4, 2, (Font)null, new Color(0, 0, 0));
      sourceBorder.setTitleFont(sourceBorder.getTitleFont().deriveFont(3));
      this.sourcePanel.setBorder(sourceBorder);
      this.getContentPane().add(this.sourcePanel, texts[139]);
      this.sourcePanel.setLayout(new MigLayout("", texts[129], texts[9]));
      // Drop target for the whole source panel, highlighted with a blue titled line border; only
      // the first dropped file is used.
      new ActionBinder(this.sourcePanel, UiHelper.createTitledLineBorder(Color.BLUE, sourceTitle), true, (files) -> {
         this.setSourceFromFiles(files);
      });
      JLabel sourceLabel = new JLabel(texts[109]);
      this.sourcePanel.add(sourceLabel, texts[107]);
      this.scanProgress = new ProgressPanel();
      this.sourcePanel.add(this.scanProgress, texts[10]);
      fileCountLabel = new JLabel(texts[147]);
      this.sourcePanel.add(fileCountLabel, texts[101]);
      // Value 2 is SwingConstants.LEFT.
      fileCountLabel.setHorizontalAlignment(2);
      sourcePathField = new JTextField();
      this.sourcePanel.add(sourcePathField, texts[96]);
      sourcePathField.setFont(new Font(texts[27], 0, 10));
      sourcePathField.addKeyListener(new SourceKeyListener(this));
      sourcePathField.setColumns(10);
      // A second drop target on the path field itself, feeding the same handler.
      new ActionBinder(sourcePathField, (files) -> {
         this.setSourceFromFiles(files);
      });
      browseSourceButton = new JButton(texts[56]);
      this.sourcePanel.add(browseSourceButton, texts[152]);
      browseSourceButton.addActionListener((action) -> {
         this.chooseSourceFolder();
      });
      this.copyRadio = new JRadioButton(texts[11]);
      this.copyRadio.setSelected(true);
      this.radioGroup.add(this.copyRadio);
      this.sourcePanel.add(this.copyRadio, texts[6]);
      // Each option control calls updateOptionStates, which refreshes all buttons no matter which
      // one fired.
      this.copyRadio.addActionListener((action) -> {
         this.updateOptionStates(this.copyRadio);
      });
      this.typePanel = new JPanel();
      this.typePanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
      this.sourcePanel.add(this.typePanel, texts[155]);
      this.fileTypeBox1 = new StatusLabel(texts[62]);
      this.typePanel.add(this.fileTypeBox1, texts[130]);
      this.fileTypeBox2 = new StatusLabel(texts[150]);
      this.typePanel.add(this.fileTypeBox2, texts[78]);
      this.fileTypeBox3 = new StatusLabel(texts[134]);
      this.typePanel.add(this.fileTypeBox3, texts[159]);
      this.fileTypeBox4 = new StatusLabel(texts[37]);
      this.typePanel.add(this.fileTypeBox4, texts[105]);
      this.fileTypeBox5 = new StatusLabel(texts[99]);
      this.typePanel.add(this.fileTypeBox5, texts[38]);
      this.fileTypeBox6 = new StatusLabel(texts[32]);
      this.typePanel.add(this.fileTypeBox6, texts[3]);
      this.fileTypeBox7 = new StatusLabel(texts[36]);
      this.typePanel.add(this.fileTypeBox7, texts[108]);
      // FlowLayout(1, 5, 5) centers the seven labels with 5-pixel gaps; FlowLayout ignores the
      // constraint strings passed to add.
      this.typePanel.setLayout(new FlowLayout(1, 5, 5));
      targetPanel = new JPanel();
      JLabel targetTitleLabel = new JLabel(texts[79]);
      targetTitleLabel.setOpaque(true);
      targetTitleLabel.setFont(targetTitleLabel.getFont().deriveFont(3));
      // Places the bold italic label inside the etched border as the panel's title.
      LabelBorder targetBorder = new LabelBorder(targetTitleLabel, targetPanel, BorderFactory.createEtchedBorder());
      targetPanel.setBorder(targetBorder);
      // Dropped folders become the target through setTargetFromFiles.
      new ActionBinder(targetPanel, UiHelper.createTitledLineBorder(Color.BLUE, targetTitleLabel.getText()), true, (files) -> {
         this.setTargetFromFiles(files);
      });
      this.getContentPane().add(targetPanel, texts[111]);
      targetPanel.setLayout(new MigLayout("", texts[52], texts[124]));
      this.targetLabel = new JLabel(texts[141]);
      targetPanel.add(this.targetLabel, texts[26]);
      this.targetPathField = new JTextField();
      this.targetPathField.setFont(new Font(texts[27], 0, 10));
      this.targetPathField.setColumns(10);
      this.targetPathField.addKeyListener(new TargetKeyListener(this));
      targetPanel.add(this.targetPathField, texts[14]);
      this.browseTargetButton = new JButton(texts[110]);
      this.browseTargetButton.addActionListener((action) -> {
         this.chooseTargetFolder();
      });
      targetPanel.add(this.browseTargetButton, texts[61]);
      this.optionsPanel = new JPanel();
      targetPanel.add(this.optionsPanel, texts[87]);
      this.optionsPanel.setLayout(new MigLayout("", texts[154], texts[35]));
      this.depthCheckBox = new JCheckBox(texts[142]);
      this.depthCheckBox.addActionListener((action) -> {
         this.updateOptionStates(this.depthCheckBox);
      });
      this.optionsPanel.add(this.depthCheckBox, texts[123]);
      this.depthCheckBox.setSelected(true);
      this.maxDepthSpinner = new JSpinner();
      this.maxDepthSpinner.setFont(new Font(texts[27], 1, 11));
      this.optionsPanel.add(this.maxDepthSpinner, texts[33]);
      // Starts at 40 with a minimum of 0, no maximum and a step of 10; runProcessing reads it only
      // while the depth box is checked.
      this.maxDepthSpinner.setModel(new SpinnerNumberModel(new Integer(40), new Integer(0), (Comparable)null, new Integer(10)));
      this.maxDepthSpinner.setMinimumSize(new Dimension(50, 20));
      this.depthLabel = new JLabel("");
      this.depthLabel.setFont(new Font(texts[27], 1, 11));
      this.optionsPanel.add(this.depthLabel, texts[88]);
      this.delayCheckBox = new JCheckBox(texts[48]);
      // Delay box and spinner start disabled; updateOptionStates hides the spinner and label while
      // the box is unchecked.
      this.delayCheckBox.setEnabled(false);
      this.delayCheckBox.addActionListener((action) -> {
         this.updateOptionStates(this.delayCheckBox);
      });
      this.optionsPanel.add(this.delayCheckBox, texts[156]);
      this.delaySpinner = new JSpinner();
      this.delaySpinner.setFont(new Font(texts[27], 1, 11));
      this.delaySpinner.setEnabled(false);
      this.optionsPanel.add(this.delaySpinner, texts[120]);
      // Delay from 1 to 50, default 3; runProcessing divides it by 1000, so 3 becomes 0.003.
      this.delaySpinner.setModel(new SpinnerNumberModel(3, 1, 50, 1));
      this.delaySpinner.setMinimumSize(new Dimension(50, 20));
      this.delayLabel = new JLabel(texts[119]);
      this.delayLabel.setFont(new Font(texts[27], 1, 11));
      this.optionsPanel.add(this.delayLabel, texts[12]);
      this.logPanel = new JPanel();
      this.getContentPane().add(this.logPanel, texts[8]);
      this.logPanel.setLayout(new MigLayout(texts[143], texts[25], texts[80]));
      this.logArea = new LogArea();
      this.logArea.setFont(new Font(texts[5], 0, 11));
      this.logArea.setLineWrap(true);
      this.logScroll = new JScrollPane(this.logArea);
      this.logPanel.add(this.logScroll, texts[115]);
      JPanel bottomPanel = new JPanel();
      this.getContentPane().add(bottomPanel, texts[19]);
      bottomPanel.setLayout(new MigLayout(texts[145], texts[102], texts[2]));
      JPanel statusPanel = new JPanel();
      bottomPanel.add(statusPanel, texts[94]);
      statusPanel.setLayout(new MigLayout("", texts[118], texts[29]));
      statusLabel = new JLabel("");
      statusPanel.add(statusLabel, texts[4]);
      this.countLabel = new JLabel(texts[148]);
      statusPanel.add(this.countLabel, texts[45]);
      this.totalProgress = new ProgressPanel();
      statusPanel.add(this.totalProgress, texts[13]);
      this.currentFileLabel = new JLabel(texts[63]);
      statusPanel.add(this.currentFileLabel, texts[7]);
      this.fileProgress = new ProgressPanel();
      statusPanel.add(this.fileProgress, texts[122]);
      exitButton = new JButton(texts[75]);
      exitButton.addActionListener((action) -> {
         this.confirmExit();
      });
      processButton = new JButton(texts[34]);
      // Stays disabled until validateSourcePath succeeds, and that method assigns the scanner
      // before it enables the button, so the scanner is non-null whenever the button can fire.
      processButton.setEnabled(false);
      processButton.addActionListener((action) -> {
         // Runs on a background pool so that the Swing event thread stays free during the run.
         CompletableFuture.runAsync(() -> {
            this.runProcessing(this.scanner.getItems());
         });
      });
      bottomPanel.add(processButton, texts[76]);
      processButton.setEnabled(false);
      bottomPanel.add(exitButton, texts[54]);
      this.spacePanel = new JPanel();
      targetPanel.add(this.spacePanel, texts[58]);
      this.spacePanel.setLayout(new MigLayout(texts[145], texts[81], texts[57]));
      this.freeSpaceLabel = new JLabel(texts[73]);
      this.spacePanel.add(this.freeSpaceLabel, texts[78]);
      this.requiredSpaceLabel = new JLabel(texts[100]);
      this.spacePanel.add(this.requiredSpaceLabel, texts[82]);
      // Hidden until a scan shows it.
      this.scanProgress.setVisible(false);
      // Gives the initial buttons their bold or regular font before the first pack.
      this.updateOptionStates(this.copyRadio);
      this.moveRadio = new JRadioButton(texts[20]);
      this.moveRadio.setSelected(true);
      // moveRadio and copyRadioAlt form their own group apart from the copy/alternate pair.
      this.formatGroupAlt.add(this.moveRadio);
      this.sourcePanel.add(this.moveRadio, texts[157]);
      this.alternateRadio = new JRadioButton(texts[15]);
      this.alternateRadio.setEnabled(false);
      // Selecting alternateRadio in the shared group deselects copyRadio, and runProcessing only
      // processes entries while copyRadio is selected.
      this.alternateRadio.setSelected(true);
      this.radioGroup.add(this.alternateRadio);
      this.sourcePanel.add(this.alternateRadio, texts[28]);
      this.copyRadioAlt = new JRadioButton(texts[112]);
      this.formatGroupAlt.add(this.copyRadioAlt);
      this.sourcePanel.add(this.copyRadioAlt, texts[65]);
      this.alternateRadio.addActionListener((action) -> {
         this.updateOptionStates(this.alternateRadio);
      });
      this.pack();
      // The packed size becomes the smallest size the user can shrink the window to.
      this.setMinimumSize(this.getSize());
      this.setLocationRelativeTo(null);
      // The target section stays disabled until a valid source exists.
      this.setPanelEnabled(targetPanel, false);
      this.advancedPanel = new JPanel();
      targetPanel.add(this.advancedPanel, texts[135]);
      this.advancedPanel.setLayout(new MigLayout("", texts[24], texts[29]));
      this.subfoldersCheckBox = new JCheckBox(texts[49]);
      // Listeners defined outside this file, each given this window.
      this.subfoldersCheckBox.addActionListener(new CheckboxToggleListener(this));
      this.subfoldersCheckBox.setSelected(true);
      this.advancedPanel.add(this.subfoldersCheckBox, texts[123]);
      this.advancedCheckBox = new JCheckBox(texts[93]);
      this.advancedCheckBox.addActionListener(new FlagActionListener(this));
      this.advancedPanel.add(this.advancedCheckBox, texts[103]);
      this.formatPanel = new JPanel();
      this.advancedPanel.add(this.formatPanel, texts[146]);
      this.formatPanel.setLayout(new MigLayout(texts[145], texts[17], texts[47]));
      this.convertCheckBox = new JCheckBox(texts[85]);
      this.formatPanel.add(this.convertCheckBox, texts[106]);
      this.preserveCheckBox = new JCheckBox(texts[151]);
      this.formatPanel.add(this.preserveCheckBox, texts[45]);
      this.formatCombo = new JComboBox();
      this.formatPanel.add(this.formatCombo, texts[77]);
      this.formatCombo.addActionListener(new RefreshActionListener(this));
      // Two format choices; processFiles receives the selected one, and updateSizeEstimate
      // compares it with another table entry to choose the estimate.
      this.formatCombo.setModel(new DefaultComboBoxModel(new String[]{texts[84], texts[1]}));
      this.formatCombo.setSelectedIndex(0);
      this.formatCombo.setMaximumRowCount(2);
      this.formatCombo.setEditable(false);
      this.convertCheckBox.addActionListener(new ReloadActionListener(this));
      this.verifyCheckBox = new JCheckBox(texts[117]);
      this.advancedPanel.add(this.verifyCheckBox, texts[66]);
      // The format panel starts enabled only if the advanced box is selected, which it is not at
      // this point.
      UiHelper.setEnabledRecursive(this.formatPanel, this.advancedCheckBox.isSelected());
      this.revalidate();
      this.setVisible(true);
   }

   /**
    * Without a running job it exits at once; during processing it exits only if the user answers
    * yes.
    */
   public void confirmExit() {
      int answer = 0;
      if (this.processing) {
         String[] texts = strings;
         String message = texts[132];
         // Option type 0 is YES_NO_OPTION, and a result of 0 is YES_OPTION.
         answer = JOptionPane.showConfirmDialog(instance, message, texts[158], 0);
      }

      if (answer == 0) {
         this.setDefaultCloseOperation(2);
         // The process always exits with status 2 on this path.
         System.exit(2);
      }

   }

   public static void main(String[] args) {
      // Theme properties are set before the look and feel is installed, so the theme applies to
      // every component built later.
      Properties theme = new Properties();
      String[] texts = strings;
      theme.put(texts[42], "");
      theme.put(texts[138], texts[121]);
      theme.put(texts[140], texts[127]);
      theme.put(texts[46], texts[127]);
      theme.put(texts[43], texts[23]);
      theme.put(texts[113], texts[92]);
      theme.put(texts[86], texts[22]);

      try {
         AluminiumLookAndFeel.setTheme(theme);
         UIManager.setLookAndFeel(texts[125]);
      } catch (Exception e) {
         // A failure is only logged at debug level, and the window is then built with the current
         // look and feel.
         Log.log.debug(Log.stackTrace(e));
      }

      Log.info(MainWindow.strings[126]);
      instance = new MainWindow();
      instance.setVisible(true);
      // Created after the window, because the browse handlers use it only when clicked.
      fileChooser = new ExtendedFileChooser();
   }

   /**
    * Resets fonts for the copy/alternate radios and the two option boxes, and shows each spinner
    * and its label only while its box is checked.
    */
   private void updateOptionStates(AbstractButton source) {
      this.applyButtonFont(this.copyRadio);
      this.applyButtonFont(this.alternateRadio);
      this.applyButtonFont(this.delayCheckBox);
      this.delaySpinner.setVisible(this.delayCheckBox.isSelected());
      this.delayLabel.setVisible(this.delayCheckBox.isSelected());
      this.applyButtonFont(this.depthCheckBox);
      this.maxDepthSpinner.setVisible(this.depthCheckBox.isSelected());
      this.depthLabel.setVisible(this.depthCheckBox.isSelected());
   }

   /**
    * A selected button gets the bold font, which it keeps only when Flags5.current() returns
    * non-null; otherwise it falls through to the regular font; a null button is ignored.
    */
   private void applyButtonFont(AbstractButton button) {
      int[] flags = Flags5.current();
      if (button != null) {
         if (button.isSelected()) {
            button.setFont(Palette.boldFont);
            if (flags != null) {
               return;
            }
         }

         button.setFont(Palette.regularFont);
      }

   }

   /**
    * Clears the flag first, so any failed check leaves the source invalid and the target panel
    * disabled.
    */
   final boolean validateSourcePath() {
      this.sourceValid = false;
      String path = sourcePathField.getText();
      File folder = new File(path);
      if (folder.exists()) {
         Path root = null;

         try {
            // toRealPath resolves links and throws if the path cannot be reached; that is logged
            // and root stays null, so the source stays invalid.
            root = Paths.get(path).toRealPath().getRoot();
         } catch (IOException e) {
            Log.log.debug(Log.stackTrace(e));
         }

         if (root != null) {
            System.out.println(root);
            this.sourceValid = true;
            if (this.scanner != null) {
               this.scanner = null;
            }

            // A new FileCollection is built for each validated source and given the count label
            // and scan bar to update.
            this.scanner = new FileCollection(this, folder, fileCountLabel, this.scanProgress);
            this.scanner.loadFolder(folder);
            if (!this.targetEdited) {
               // With the source at /data/photos, the target becomes /data plus the separator and
               // a fixed folder name.
               String target = folder.getParent().toString();
               target = target + File.separator + strings[51];
               this.targetPathField.setText(target);
               this.validateTargetPath();
            }
         }
      }

      processButton.setEnabled(this.sourceValid);
      this.setPanelEnabled(targetPanel, this.sourceValid);
      return this.sourceValid;
   }

   /**
    * Checks the folder the target lives in and the free space on its drive; the button and target
    * panel follow the source flag, and the source flag is what it returns.
    */
   final boolean validateTargetPath() {
      this.targetValid = false;
      String path = this.targetPathField.getText();
      String suffix = strings[69];
      File folder = new File(path);
      // A path ending in the table suffix names a file, so its parent folder is checked instead.
      if (path.endsWith(suffix)) {
         folder = new File(folder.getParent());
      }

      Path root;
      if (folder.exists()) {
         root = folder.toPath().getRoot();
         // a relative path has no root
         if (root != null) {
            // Usable space of the whole volume, which updateSizeEstimate compares with the
            // estimate.
            this.freeBytes = root.toFile().getUsableSpace();
            System.out.println(root);
            this.targetValid = this.updateSizeEstimate();
         }
      }

      processButton.setEnabled(this.sourceValid);
      this.setPanelEnabled(targetPanel, this.sourceValid);
      return this.sourceValid;
   }

   /**
    * The first two divisions are integer divisions, so sub-megabyte remainders are dropped;
    * 3221225472 bytes gives 3072 MB and then 3.0.
    */
   private float bytesToGigabytes(long bytes) {
      return bytes / 1024L / 1024L / 1024.0F;
   }

   /**
    * With sourceSize 1000 and sourceCount 10: baseline 1500; the subfolder option gives 280; a
    * convert format equal to the table entry adds 280, plus 10 when Flags5.current() is null,
    * giving 570; the larger value, 1500, becomes required.
    */
   final boolean updateSizeEstimate() {
      int[] flags = Flags5.current();
      this.requiredBytes = (long)(this.scaleFactor * (float)this.sourceSize);
      long estimate = 0L;
      if (this.subfoldersCheckBox.isSelected()) {
         estimate = (long)((float)this.sourceCount * this.perEntryCost);
      }

      if (this.convertCheckBox.isSelected()) {
         if (this.formatCombo.getSelectedItem().toString().equalsIgnoreCase(strings[89])) {
            estimate += (long)((float)this.sourceCount * this.perEntryCost);
            if (flags == null) {
               estimate += (long)((float)this.sourceCount * this.extraFactor);
            }
         } else {
            estimate += (long)((float)this.sourceCount * this.extraFactor);
         }
      }

      this.requiredBytes = Math.max(this.requiredBytes, estimate);
      float freeGigabytes = this.bytesToGigabytes(this.freeBytes);
      String freeText = String.format(strings[55], freeGigabytes);
      freeText = strings[39] + freeText + strings[131];
      this.freeSpaceLabel.setText(freeText);
      float requiredGigabytes = this.bytesToGigabytes(this.requiredBytes);
      String requiredText = String.format(strings[70], requiredGigabytes);
      requiredText = strings[71] + requiredText + strings[50];
      this.requiredSpaceLabel.setText(requiredText);
      // A 0.1% tolerance applies, so with 1000000 free bytes any estimate up to 1001000 passes;
      // over that both labels turn red and false is returned.
      if ((double)this.requiredBytes > (double)this.freeBytes * 1.001D) {
         this.freeSpaceLabel.setForeground(Color.RED);
         this.freeSpaceLabel.setFont(new Font(strings[136], 1, 12));
         this.requiredSpaceLabel.setForeground(Color.RED);
         this.requiredSpaceLabel.setFont(new Font(strings[27], 1, 12));
         return false;
      } else {
         this.freeSpaceLabel.setForeground(Palette.textColor);
         this.freeSpaceLabel.setFont(new Font(strings[27], 1, 12));
         this.requiredSpaceLabel.setForeground(Palette.textColor);
         this.requiredSpaceLabel.setFont(new Font(strings[27], 1, 12));
         return true;
      }
   }

   /**
    * An empty array or a missing first file leaves the source unchanged; later files are ignored.
    */
   private void setSourceFromFiles(File[] files) {
      if (files.length > 0) {
         File file = files[0];
         if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            sourcePathField.setText(absolutePath);
            this.validateSourcePath();
         }
      }

   }

   /**
    * Only the first element is read, and a null or missing file is ignored.
    */
   private void setTargetFromFiles(File[] files) {
      File file = files[0];
      if (file != null && file.exists()) {
         String absolutePath = file.getAbsolutePath();
         this.targetPathField.setText(absolutePath);
         this.validateTargetPath();
      }

   }

   /**
    * Reopens in the current source when one is valid; mode 1 is DIRECTORIES_ONLY.
    */
   private void chooseSourceFolder() {
      if (this.sourceValid) {
         lastSourcePath = sourcePathField.getText();
         File current = new File(lastSourcePath);
         fileChooser.setCurrentDirectory(current);
      }

      fileChooser.setFileSelectionMode(1);
      fileChooser.setDialogTitle(strings[72]);
      int result = fileChooser.showOpenDialog(instance);
      instance.requestFocus();
      switch(result) {
      // Result 0 is APPROVE_OPTION; a selection that does not exist, such as a typed name, falls
      // back to its parent folder.
      case 0:
         if (fileChooser.getSelectedFile() != null) {
            File selected;
            if (fileChooser.getSelectedFile().exists()) {
               selected = fileChooser.getSelectedFile();
            } else {
               selected = new File(fileChooser.getSelectedFile().getParent());
            }

            sourcePathField.setText(selected.getAbsolutePath());
            this.validateSourcePath();
         }
      default:
      }
   }

   /**
    * Opens in the parent of the current target when the last space check passed.
    */
   private void chooseTargetFolder() {
      if (this.targetValid) {
         String currentPath = this.targetPathField.getText();
         File current = new File(this.targetPathField.getText());
         current = new File(current.getParent());
         fileChooser.setCurrentDirectory(current);
      }

      fileChooser.setFileSelectionMode(1);
      fileChooser.setDialogTitle(strings[44]);
      int result = fileChooser.showOpenDialog(instance);
      instance.requestFocus();
      switch(result) {
      // Same approval and fallback rule as the source chooser, then revalidates the target.
      case 0:
         if (fileChooser.getSelectedFile() != null) {
            File selected;
            if (fileChooser.getSelectedFile().exists()) {
               selected = fileChooser.getSelectedFile();
            } else {
               selected = new File(fileChooser.getSelectedFile().getParent());
            }

            this.targetPathField.setText(selected.getAbsolutePath());
            this.validateTargetPath();
         }
      default:
      }
   }

   /**
    * After toggling the subtree it refreshes button fonts and spinner visibility, since enabling
    * can change what is shown.
    */
   public void setPanelEnabled(Container container, boolean enabled) {
      UiHelper.setEnabledSkippingTooltip(container, enabled);
      this.updateOptionStates((AbstractButton)null);
   }

   /**
    * "/data/out" becomes "/data/out/", and a path that already ends in the separator is returned
    * unchanged.
    */
   private static String withTrailingSeparator(String path) {
      if (!path.endsWith(File.separator)) {
         path = path + File.separator;
      }

      return path;
   }

   /**
    * Creates the target folder, logs a header, then processes entries only while copyRadio is
    * selected; the elapsed-time summary is logged either way.
    */
   public void runProcessing(List<EntryCloser> entries) {
      this.processing = true;
      String sourcePath = withTrailingSeparator(sourcePathField.getText());
      String targetPath = withTrailingSeparator(this.targetPathField.getText());
      File targetFolder = new File(targetPath);
      if (!targetFolder.exists()) {
         targetFolder.mkdirs();
      }

      Log.info(targetFolder.getPath() + strings[83]);
      // Depth stays 0 and delay stays 0.0 unless their boxes are checked.
      int maxDepth = 0;
      double delay = 0.0D;
      if (this.depthCheckBox.isSelected()) {
         maxDepth = Integer.parseInt(this.maxDepthSpinner.getValue().toString());
      }

      if (this.delayCheckBox.isSelected()) {
         delay = Double.parseDouble(this.delaySpinner.getValue().toString()) / 1000.0D;
      }

      this.logArea.appendLine(strings[90]);
      this.logArea.appendLine(strings[53]);
      this.logArea.appendLine(strings[74] + targetPath);
      this.logArea.appendLine(strings[40] + entries.size());
      this.logArea.appendLine(strings[31] + maxDepth + strings[95]);
      this.logArea.appendLine(strings[30]);
      long startTime = Calendar.getInstance().getTimeInMillis();
      if (this.copyRadio.isSelected()) {
         String prefix = "";
         if (this.convertCheckBox.isSelected()) {
            // A fixed table prefix is used only while conversion is checked.
            prefix = strings[153];
         }

         String format = this.formatCombo.getSelectedItem().toString();
         // Positional arguments: the subfolder box maps to sepPaths, the advanced box to strLen,
         // the format to tmp and the verify box to fileName.
         this.processFiles(targetPath, entries, new Point2(0.0D, 0.0D), maxDepth, delay, this.subfoldersCheckBox.isSelected(), this.advancedCheckBox.isSelected(), prefix, format, this.verifyCheckBox.isSelected(), this.logArea, this.currentFileLabel, this.fileProgress, this.countLabel, this.totalProgress);
      }

      // Cleared after processFiles returns; that method catches its own exceptions, so a failed
      // run still reaches this line.
      this.processing = false;
      String summary = BusyState.formatElapsed(strings[64], startTime);
      this.logArea.appendLine("");
      this.logArea.appendLine(summary);
   }

   /**
    * Creates the target folder, then hands each entry, in list order, to EntryCloser.process with
    * the options and a per-file progress callback; any exception ends the whole run and is logged.
    */
   public void processFiles(String targetPath, List<EntryCloser> files, Point2 origin, int maxDepth, double delay, boolean sepPaths, boolean strLen, String prefix, String tmp, boolean fileName, LogArea logArea, JLabel currentLabel, ProgressPanel fileProgressPanel, JLabel countLabelParam, ProgressPanel totalProgressPanel) {
      int[] flags = Flags5.current();
      String folderPath = targetPath;

      try {
         File folder = new File(targetPath);

         try {
            if (!folder.exists()) {
               folder.mkdirs();
            }
         } catch (Exception e) {
            // wrapException returns its argument, so the original exception is rethrown and caught
            // by the outer handler.
            throw wrapException(e);
         }

         // Built from the same path as the folder above, so it exists by now unless mkdirs failed.
         File sameFolder = new File(folderPath);

         try {
            if (!sameFolder.exists()) {
               sameFolder.mkdirs();
            }
         } catch (Exception e) {
            throw wrapException(e);
         }

         int index = 0;
         int total = files.size();
         // Squared once here and passed to every entry; a depth of 40 gives 1600.0.
         double depthSquared = maxDepth * maxDepth;
         Iterator iterator = files.iterator();
         boolean checkNext;
         // The loop alternates between a hasNext check and taking one entry; when Flags5.current()
         // is null the first pass takes an entry without checking, so an empty list throws and the
         // outer catch logs it.
         if (flags == null) {
            checkNext = false;
         } else {
            checkNext = true;
         }

         while(true) {
            if (checkNext) {
               if (!iterator.hasNext()) {
                  PrintStream out = System.out;
                  String[] texts = strings;
                  out.println(texts[18]);
                  System.out.println(texts[128]);
                  System.out.println("");
                  return;
               }

               checkNext = false;
            } else {
               EntryCloser entry = (EntryCloser)iterator.next();
               ++index;
               // Float math avoids integer truncation before scaling; entry 3 of 8 gives 37.5,
               // cast to 37.
               int percent = (int)((float)index * 100.0F / (float)total);
               // The labels and log are updated only when a label is supplied; the console line is
               // printed either way.
               if (currentLabel != null) {
                  String name = entry.getName();
                  String[] texts = strings;
                  currentLabel.setText(texts[137] + name);
                  countLabelParam.setText(String.format(texts[21], index, total));
                  totalProgressPanel.setProgressValue(percent);
                  name = entry.getName();
                  logArea.appendLine(texts[59] + name + texts[144] + index + "" + total + texts[16] + percent + texts[116]);
               }

               PrintStream out = System.out;
               String name = entry.getName();
               String[] texts = strings;
               out.println(texts[98] + name + texts[41] + index + "" + total + texts[97] + percent + texts[91]);
               // Each entry reports its own progress through this callback to the per-file bar.
               IntConsumer progress = fileProgressPanel::setProgressValue;
               long start = System.currentTimeMillis();
               entry.process(targetPath, prefix, this.preserveCheckBox.isSelected(), sepPaths, fileName, strLen, tmp, progress, depthSquared);
               long end = System.currentTimeMillis();
               System.out.println();
               // Wall-clock time for one entry in seconds, so 2500 ms prints as 2.5 in the table
               // format.
               String elapsed = String.format(texts[104], (float)(end - start) / 1000.0F);
               String message = texts[67] + elapsed + texts[149];
               System.out.println(message);
               System.out.println("");
               logArea.appendLine(message);
               checkNext = true;
            }
         }
      } catch (Exception e) {
         Log.log.debug(Log.stackTrace(e));
         System.out.println(e.getMessage());
      }

   }

   /**
    * Appends to the caller's builder and returns the builder's whole content, rounded to five
    * decimals; a negative value gets a '-' first and is formatted as positive.
    */
   static String formatDecimal(double value, StringBuilder builder) {
      int[] flags = Flags5.current();
      if (value < 0.0D) {
         builder.append('-');
         value = -value;
      }

      int scale = 100000;
      // Adding 0.5 before truncation rounds half up; 1.000415 becomes 100042.
      long scaled = (long)(value * (double)scale + 0.5D);
      builder.append(scaled / (long)scale).append('.');
      long fraction = scaled % (long)scale;
      // The padding walks from digit 4 down to 1, adding a zero while the fraction is below 10 to
      // that power; a fraction of 42 gets three zeros, giving "1.00042" when Flags5.current() is
      // non-null.
      int digit = 4;
      boolean checkPadding;
      // When Flags5.current() is null the first zero is written before any check.
      if (flags == null) {
         checkPadding = false;
      } else {
         checkPadding = true;
      }

      while(true) {
         if (checkPadding) {
            if (digit > 0 && fraction < (long)powersOfTen[digit]) {
               checkPadding = false;
               continue;
            }

            builder.append(fraction);
            return builder.toString();
         }

         // leading zero of the fractional part
         builder.append('0');
         --digit;
         checkPadding = true;
      }
   }

   /**
    * Returns the same exception without any wrapping.
    */
   private static Exception wrapException(Exception exception) {
      return exception;
   }
}
