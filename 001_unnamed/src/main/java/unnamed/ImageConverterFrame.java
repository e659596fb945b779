package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import annotations.NonNull;

import resource.ColorMode;
import app.resource.DepthFrame;
import resource.DepthFrameWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Logger;

public class ImageConverterFrame extends JFrame {

   private static final long serialVersionUID = 1L;
   private static ImageConverterFrame mainWindow;
   private List<EntryCloser> items;
   private List<EntryCloser> filteredItems;
   private static final String lookupValue;
   File selectedFile;
   static String defaultPath;
   int totalTasks;
   private JButton browseInputButton;
   private JButton browseOutputButton;
   private JButton clearLogButton;
   JButton startButton;
   private JButton exitButton;
   JProgressBar progressBar;
   private JTextField sourceField;
   JTextField outputField;
   JTextField suffixField;
   private static ExtendedFileChooser fileChooser;
   private JLabel valueLabel;
   private JLabel scaleLabel;
   JLabel statusLabel;
   private JPanel optionsPanel;
   JRadioButton firstModeRadio;
   JRadioButton secondModeRadio;
   JRadioButton thirdModeRadio;
   JLabel messageLabel;
   private JLabel sizeLabel;
   private JLabel qualityLabel;
   JSpinner factorSpinner;
   JCheckBox groupCheckBox;
   JCheckBox subCheckBox;
   JCheckBox keepOriginalCheckBox;
   private JScrollPane logScrollPane;
   private JTextArea logArea;
   private JPanel sizePanel;
   private JPanel modePanel1;
   private JPanel modePanel2;
   private JPanel modePanel3;
   private final ButtonGroup modeGroup = new ButtonGroup();
   private JPanel logPanel;
   private JPanel inputPanel;
   private JCheckBox filterCheckBox;
   private JTextField filterField;
   JButton applyFilterButton;
   JLabel filterCountLabel;
   private JLabel filterLabel;
   private JLabel maxSizeLabel;
   private JLabel outputLabel;
   private JLabel suffixLabel;
   JSpinner threadsSpinner;
   JSpinner sizeSpinner;
   JSpinner scaleSpinner;
   private JLabel threadsLabel;
   boolean processing = false;
   private static final FileFilter imageFilter;
   static final ExecutorService executor;
   Consumer<String> logConsumer = s -> this.log(s);
   private JPanel subPanel;
   JCheckBox subOptionCheckBox;
   JSpinner minValueSpinner;
   private JLabel minLabel;
   private JLabel maxValueLabel;
   JSpinner maxValueSpinner;
   private JPanel rangePanel;
   JCheckBox optionCheckBox;
   private JPanel modePanel4;
   JRadioButton fourthModeRadio;
   private JLabel patternLabel;
   private JTextField patternField;
   JComboBox formatCombo;
   private JLabel formatLabel;
   private static final String[] strings;

   public ImageConverterFrame() {
      items = null;
      filteredItems = null;
      selectedFile = null;
      totalTasks = 0;
      setIconImage(ImageUtil.loadImage(ImageConverterFrame.class, strings[101]));
      Properties properties = new Properties();
      properties.put(strings[131], "");
      properties.put(strings[11], strings[149]);
      properties.put(strings[118], strings[115]);
      properties.put(strings[80], strings[115]);
      properties.put(strings[93], strings[37]);
      properties.put(strings[109], strings[26]);
      properties.put(strings[59], strings[15]);

      try {
         AluminiumLookAndFeel.setTheme(properties);
         UIManager.setLookAndFeel(strings[24]);
      } catch (Exception e) {
         Log.log.debug(Log.getStackTrace(e));
      }

      this.setTitle(strings[64]);
      this.setDefaultCloseOperation(3);
      this.getContentPane().setLayout(new MigLayout("", strings[57], strings[134]));
      this.inputPanel = new JPanel();
      this.inputPanel.setLayout(new MigLayout("", strings[86], strings[156]));
      new ActionBinder(this.inputPanel, new PanelDropAction(this));
      this.getContentPane().add(this.inputPanel, strings[158]);
      JLabel label = new JLabel(strings[81]);
      this.inputPanel.add(label, strings[84]);
      this.messageLabel = new JLabel(strings[18]);
      this.inputPanel.add(this.messageLabel, strings[111]);
      this.messageLabel.setHorizontalAlignment(2);
      this.messageLabel.setFont(new Font(strings[6], 1, 12));
      this.messageLabel.setForeground(Color.DARK_GRAY);
      this.sourceField = new JTextField();
      this.inputPanel.add(this.sourceField, strings[55]);
      this.sourceField.setFont(new Font(strings[6], 0, 10));
      this.sourceField.addKeyListener(new SourceFieldKeyListener(this));
      this.sourceField.setColumns(10);
      new ActionBinder(this.sourceField, new FieldDropAction(this));
      this.browseInputButton = new JButton(strings[82]);
      this.browseInputButton.addActionListener(event -> this.chooseInputFile());
      this.inputPanel.add(this.browseInputButton, strings[145]);
      this.filterCheckBox = new JCheckBox(strings[79]);
      this.filterCheckBox.addActionListener(event -> {
         this.filterField.setVisible(this.filterCheckBox.isSelected());
         this.applyFilterButton.setVisible(this.filterCheckBox.isSelected());
         this.filterCountLabel.setVisible(this.filterCheckBox.isSelected());
         this.filterLabel.setVisible(this.filterCheckBox.isSelected());
      });
      this.inputPanel.add(this.filterCheckBox, strings[61]);
      this.formatLabel = new JLabel(strings[94]);
      this.inputPanel.add(this.formatLabel, strings[148]);
      this.formatCombo = new JComboBox<>();
      this.formatCombo.addItemListener(new ScanModeItemListener(this));
      this.formatCombo.setModel(new DefaultComboBoxModel<>(ScanMode.values()));
      this.formatCombo.setSelectedIndex(2);
      this.inputPanel.add(this.formatCombo, strings[97]);
      this.filterLabel = new JLabel(strings[49]);
      this.inputPanel.add(this.filterLabel, strings[17]);
      this.groupCheckBox = new JCheckBox(strings[83]);
      this.inputPanel.add(this.groupCheckBox, strings[71]);
      this.groupCheckBox.setSelected(true);
      this.groupCheckBox.addActionListener(event -> {
         this.subCheckBox.setEnabled(this.groupCheckBox.isSelected());
         this.subCheckBox.setSelected(false);
      });
      this.subCheckBox = new JCheckBox(strings[12]);
      this.inputPanel.add(this.subCheckBox, strings[62]);
      this.subCheckBox.setEnabled(true);
      this.subCheckBox.setSelected(false);
      this.filterField = new JTextField();
      this.filterField.addKeyListener(new FilterFieldKeyListener(this));
      this.filterField.setFont(new Font(strings[6], 1, 12));
      this.filterField.setHorizontalAlignment(0);
      this.inputPanel.add(this.filterField, strings[164]);
      this.filterField.setColumns(10);
      this.filterCountLabel = new JLabel(strings[5]);
      this.filterCountLabel.setFont(new Font(strings[6], 0, 11));
      this.inputPanel.add(this.filterCountLabel, strings[137]);
      this.applyFilterButton = new JButton(strings[67]);
      this.applyFilterButton.addActionListener(event -> {
         filteredItems = filterByName(items, filterField.getText().toUpperCase());
         applyFilterButton.setEnabled(false);
         filterCountLabel.setText(strings[100] + filteredItems.size());
         filterCountLabel.setFont(new Font(strings[6], 1, 11));
      });
      this.inputPanel.add(this.applyFilterButton, strings[51]);
      this.applyFilterButton.setVisible(this.filterCheckBox.isSelected());
      this.filterCountLabel.setVisible(this.filterCheckBox.isSelected());
      this.filterField.setVisible(this.filterCheckBox.isSelected());
      this.filterLabel.setVisible(this.filterCheckBox.isSelected());
      this.optionsPanel = new JPanel();
      this.getContentPane().add(this.optionsPanel, strings[108]);
      this.optionsPanel.setLayout(new MigLayout("", strings[155], strings[30]));
      SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(1.1F, 0.1, 2.0F, 0.1F);
      this.modePanel1 = new JPanel();
      this.modePanel1.setBorder(new EtchedBorder(1, (Color) null, (Color) null));
      this.optionsPanel.add(this.modePanel1, strings[74]);
      this.modePanel1.setLayout(new MigLayout(strings[20], strings[142], strings[139]));
      this.firstModeRadio = new JRadioButton(strings[60]);
      this.firstModeRadio.addActionListener(event -> {
         setModeEnabled(true);
         this.updateMode(0);
      });
      this.modeGroup.add(this.firstModeRadio);
      this.modePanel1.add(this.firstModeRadio, strings[146]);
      this.sizePanel = new JPanel();
      this.modePanel1.add(this.sizePanel, strings[104]);
      this.sizePanel.setLayout(new MigLayout("", strings[140], strings[23]));
      this.optionCheckBox = new JCheckBox(strings[73]);
      this.optionCheckBox.setSelected(true);
      this.sizePanel.add(this.optionCheckBox, strings[13]);
      this.sizeLabel = new JLabel(strings[102]);
      this.sizePanel.add(this.sizeLabel, strings[147]);
      this.sizeSpinner = new JSpinner();
      this.sizeSpinner.setModel(new SpinnerNumberModel(1, 1, 50, 1));
      this.sizeSpinner.setToolTipText(strings[90]);
      this.sizePanel.add(this.sizeSpinner, strings[144]);
      this.valueLabel = new JLabel("");
      this.sizePanel.add(this.valueLabel, strings[159]);
      this.threadsLabel = new JLabel(strings[141]);
      this.sizePanel.add(this.threadsLabel, strings[107]);
      this.threadsSpinner = new JSpinner();
      this.threadsSpinner.setToolTipText(strings[99]);
      this.threadsSpinner.setModel(new SpinnerNumberModel(4, 1, 50, 1));
      this.sizePanel.add(this.threadsSpinner, strings[43]);
      this.qualityLabel = new JLabel(strings[113]);
      this.sizePanel.add(this.qualityLabel, strings[34]);
      this.maxSizeLabel = new JLabel(strings[75]);
      this.sizePanel.add(this.maxSizeLabel, strings[161]);
      this.factorSpinner = new JSpinner();
      this.sizePanel.add(this.factorSpinner, strings[91]);
      this.factorSpinner.setModel(spinnerNumberModel);
      this.modePanel2 = new JPanel();
      this.modePanel2.setBorder(new EtchedBorder(1, (Color) null, (Color) null));
      this.optionsPanel.add(this.modePanel2, strings[68]);
      this.secondModeRadio = new JRadioButton(strings[89]);
      this.secondModeRadio.addActionListener(event -> {
         setModeEnabled(true);
         this.updateMode(0);
      });
      this.modePanel2.setLayout(new MigLayout(strings[129], strings[138], strings[116]));
      this.modeGroup.add(this.secondModeRadio);
      this.modePanel2.add(this.secondModeRadio, strings[87]);
      this.outputLabel = new JLabel(strings[3]);
      this.modePanel2.add(this.outputLabel, strings[96]);
      this.outputField = new JTextField("");
      this.modePanel2.add(this.outputField, strings[125]);
      this.browseOutputButton = new JButton(strings[50]);
      this.browseOutputButton.addActionListener(event -> this.chooseOutputFile());
      this.outputField.setFont(new Font(strings[6], 0, 10));
      this.outputField.addKeyListener(new OutputFieldKeyListener(this));
      this.modePanel2.add(this.browseOutputButton, strings[39]);
      this.suffixLabel = new JLabel(strings[54]);
      this.modePanel2.add(this.suffixLabel, strings[42]);
      JLabel label2 = new JLabel(strings[126]);
      this.modePanel2.add(label2, strings[35]);
      this.suffixField = new JTextField(strings[9]);
      this.modePanel2.add(this.suffixField, strings[7]);
      this.suffixField.setFont(new Font(strings[6], 0, 10));
      this.keepOriginalCheckBox = new JCheckBox(strings[153]);
      this.modePanel2.add(this.keepOriginalCheckBox, strings[44]);
      this.keepOriginalCheckBox.setSelected(true);
      this.scaleSpinner = new JSpinner();
      this.scaleSpinner.setModel(new SpinnerNumberModel(1.0, 0.0, 20.0, 1.0));
      this.scaleSpinner.setToolTipText(strings[154]);
      this.modePanel2.add(this.scaleSpinner, strings[162]);
      this.scaleLabel = new JLabel(strings[157]);
      this.modePanel2.add(this.scaleLabel, strings[70]);
      this.modePanel3 = new JPanel();
      this.modePanel3.setBorder(new EtchedBorder(1, (Color) null, (Color) null));
      this.optionsPanel.add(this.modePanel3, strings[122]);
      this.thirdModeRadio = new JRadioButton(strings[66]);
      this.thirdModeRadio.addActionListener(event -> {
         setModeEnabled(true);
         this.updateMode(0);
      });
      this.modePanel3.setLayout(new MigLayout(strings[129], strings[40], strings[0]));
      this.modeGroup.add(this.thirdModeRadio);
      this.modePanel3.add(this.thirdModeRadio, strings[119]);
      JPanel jPanel = new JPanel();
      this.getContentPane().add(jPanel, strings[92]);
      jPanel.setLayout(new MigLayout("", strings[25], strings[135]));
      this.statusLabel = new JLabel("");
      jPanel.add(this.statusLabel, strings[58]);
      this.progressBar = new JProgressBar();
      jPanel.add(this.progressBar, strings[68]);
      this.logPanel = new JPanel();
      this.getContentPane().add(this.logPanel, strings[106]);
      this.logPanel.setLayout(new MigLayout(strings[129], strings[150], strings[128]));
      this.logArea = new JTextArea();
      this.logArea.setFont(new Font(strings[47], 0, 11));
      this.logArea.setLineWrap(true);
      ((DefaultCaret) this.logArea.getCaret()).setUpdatePolicy(2);
      this.logScrollPane = new JScrollPane(this.logArea);
      this.logPanel.add(this.logScrollPane, strings[74]);
      JPanel jPanel2 = new JPanel();
      this.getContentPane().add(jPanel2, strings[65]);
      jPanel2.setLayout(new MigLayout(strings[129], strings[25], strings[95]));
      this.clearLogButton = new JButton(strings[127]);
      this.clearLogButton.addActionListener(event -> this.clearLog());
      jPanel2.add(this.clearLogButton, strings[123]);
      this.startButton = new JButton(strings[52]);
      this.startButton.addActionListener(event -> {
         if (filterCheckBox.isSelected() && !applyFilterButton.isEnabled()) {
            startProcessing(filteredItems);
         } else {
            startProcessing(items);
         }
      });
      jPanel2.add(this.startButton, strings[21]);
      this.exitButton = new JButton(strings[110]);
      this.exitButton.addActionListener(event -> {
         mainWindow.setVisible(false);
         mainWindow.dispose();
         System.exit(0);
      });
      jPanel2.add(this.exitButton, strings[36]);
      this.pack();
      this.setLocationRelativeTo(null);
      UiHelper.setEnabledForType(this.optionsPanel, false, null);
      this.firstModeRadio.setSelected(true);
      this.subPanel = new JPanel();
      this.modePanel1.add(this.subPanel, strings[120]);
      this.subPanel.setLayout(new MigLayout("", strings[25], strings[27]));
      this.subOptionCheckBox = new JCheckBox(strings[32]);
      this.subPanel.add(this.subOptionCheckBox, strings[58]);
      this.rangePanel = new JPanel();
      this.subPanel.add(this.rangePanel, strings[68]);
      this.rangePanel.setLayout(new MigLayout("", strings[130], strings[53]));
      this.minLabel = new JLabel(strings[143]);
      this.rangePanel.add(this.minLabel, strings[58]);
      this.minValueSpinner = new JSpinner();
      this.rangePanel.add(this.minValueSpinner, strings[14]);
      this.minValueSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
      this.maxValueLabel = new JLabel(strings[28]);
      this.rangePanel.add(this.maxValueLabel, strings[76]);
      this.maxValueSpinner = new JSpinner();
      this.rangePanel.add(this.maxValueSpinner, strings[132]);
      this.maxValueSpinner.setModel(new SpinnerNumberModel(245, 0, 255, 1));
      this.modePanel4 = new JPanel();
      this.modePanel4.setBorder(new EtchedBorder(1, (Color) null, (Color) null));
      this.optionsPanel.add(this.modePanel4, strings[77]);
      this.modePanel4.setLayout(new MigLayout(strings[129], strings[133], strings[53]));
      this.fourthModeRadio = new JRadioButton(strings[1]);
      this.modeGroup.add(this.fourthModeRadio);
      this.fourthModeRadio.addActionListener(event -> {
         this.updateMode(0);
      });
      this.modePanel4.add(this.fourthModeRadio, strings[74]);
      this.patternLabel = new JLabel(strings[19]);
      this.modePanel4.add(this.patternLabel, strings[41]);
      this.patternField = new JTextField("");
      this.patternField.setFont(new Font(strings[6], 0, 10));
      this.modePanel4.add(this.patternField, strings[48]);
      this.setVisible(true);
      this.updateMode(1);
   }

   void updateMode(int mode) {
      boolean enabled = false;
      if (this.firstModeRadio == null) {
         return;
      } else {
         if (mode == 0) {
            if (this.firstModeRadio.isSelected()) {
               enabled = this.startWorker();
            } else if (this.secondModeRadio.isSelected()) {
               enabled = this.renameFiles() > 0;
            } else if (this.thirdModeRadio.isSelected()) {
               enabled = true;
            } else if (this.fourthModeRadio.isSelected()) {
               enabled = true;
            } else {
               UiHelper.setEnabledForType(this.optionsPanel, false, null);
            }
         } else {
            enabled = true;
            this.startWorker();
            UiHelper.setEnabledForType(this.optionsPanel, enabled, null);
            this.setModeEnabled(enabled);
         }

         this.startButton.setEnabled(enabled);
         return;
      }
   }

   private void setModeEnabled(boolean visible) {
      UiHelper.setEnabledForType(this.modePanel1, this.firstModeRadio.isSelected() && visible, JRadioButton.class);
      UiHelper.setEnabledForType(this.modePanel2, this.secondModeRadio.isSelected() && visible, JRadioButton.class);
   }

   private void setOptionsVisible(boolean b) {
      UiHelper.setEnabledForType(this.optionsPanel, b, null);
      if (b) {
         this.setModeEnabled(b);
      }
   }

   boolean setItems(ArrayList<EntryCloser> items, File file) {
      this.items = items;
      this.selectedFile = file;
      UiHelper.setEnabledForType(this.inputPanel, true, null);
      this.startButton.setEnabled(!this.items.isEmpty());
      if (this.items.isEmpty()) {
         return false;
      } else {
         UiHelper.setEnabledForType(this.optionsPanel, true, null);
         this.setModeEnabled(true);
         if (this.filterCheckBox.isSelected() && !this.applyFilterButton.isEnabled()) {
            this.filteredItems = filterByName(this.items, this.filterField.getText().toUpperCase());
         }

         return true;
      }
   }

   private boolean startWorker() {
      String path = this.sourceField.getText();
      File file = new File(path);
      ScanMode scanMode = (ScanMode)this.formatCombo.getSelectedItem();
      ArrayList<EntryCloser> collected = new ArrayList<>();
      this.messageLabel.setText(ImageConverterFrame.strings[63]);
      this.messageLabel.setFont(new Font(ImageConverterFrame.strings[46], 1, 12));
      this.messageLabel.setForeground(Color.ORANGE);
      UiHelper.setEnabledForType(this.inputPanel, false, null);
      this.processing = true;
      SourceWorker worker = new SourceWorker(this, file, collected, scanMode);
      new Thread(worker).start();
      return true;
   }

   private int renameFiles() {
      if (this.items == null) {
         return 0;
      } else {
         int count = 0;
         String targetPath = this.outputField.getText();
         ArrayList<File> collected = new ArrayList<>();
         File target = new File(targetPath);
         String temp = String.valueOf(target);
         String temp2 = this.sourceField.getText();
         this.log(ImageConverterFrame.strings[10] + temp + ImageConverterFrame.strings[85] + temp2);
         this.collectFiles(target, collected);
         List<EntryCloser> temp3 = new ArrayList<>(this.items);
         Iterator<EntryCloser> entryIt = this.items.iterator();

         while (entryIt.hasNext()) {
            EntryCloser entry = entryIt.next();
            Iterator<File> fileIt = collected.iterator();

            while (fileIt.hasNext()) {
               File file = fileIt.next();
               if (FilenameUtils.getBaseName(file.getName()).equals(entry.getBaseName() + this.suffixField.getText())) {
                  String previous = file.getAbsolutePath();
                  String newPath = String.valueOf(entry.getPath());
                  this.log(ImageConverterFrame.strings[69] + previous + ImageConverterFrame.strings[103] + newPath);
                  count++;
                  temp3.remove(entry);
                  collected.remove(file);
                  break;
               }
            }
         }

         int total = this.items.size();
         this.log(ImageConverterFrame.strings[160] + count + "" + total + ImageConverterFrame.strings[16]);
         Iterator<EntryCloser> remainingIt = temp3.iterator();

         while (remainingIt.hasNext()) {
            EntryCloser entry = remainingIt.next();
            this.log(ImageConverterFrame.strings[38] + entry.getBaseName() + "");
         }

         return count;
      }
   }

   private static List<EntryCloser> filterByName(List<EntryCloser> list, String prefix) {
      List<EntryCloser> result = new ArrayList<>();
      if (list != null) {
         Iterator<EntryCloser> it = list.iterator();

         while (it.hasNext()) {
            EntryCloser entry = it.next();
            if (entry.getName().toUpperCase().startsWith(prefix)) {
               result.add(entry);
            }
         }
      }

      return result;
   }

   void onFilesDropped(File[] files) {
      if (files.length > 0) {
         File first = files[0];
         if (first.exists()) {
            String path = first.getAbsolutePath();
            this.sourceField.setText(path);
            this.outputField.setText(path);
            this.setOptionsVisible(true);
         }

         this.updateMode(1);
      }
   }

   private void chooseInputFile() {
      if (this.selectedFile != null) {
         fileChooser.setCurrentDirectory(this.selectedFile);
      }

      fileChooser.setDialogTitle(ImageConverterFrame.strings[2]);
      fileChooser.setFileSelectionMode(1);
      File selected = this.showChooser(fileChooser);
      if (selected != null) {
         this.sourceField.setText(selected.getAbsolutePath());
         this.outputField.setText(selected.getAbsolutePath());
      }

      this.updateMode(1);
   }

   private void chooseOutputFile() {
      fileChooser.setDialogTitle(ImageConverterFrame.strings[98]);
      fileChooser.setFileSelectionMode(1);
      ExtendedFileChooser.setDefaultDirectory(new File(this.sourceField.getText()));
      File selected = this.showChooser(fileChooser);
      if (selected != null) {
         this.outputField.setText(selected.getAbsolutePath());
      }
   }

   private File showChooser(ExtendedFileChooser chooser) {
      File selected = null;
      int returnVal = chooser.showOpenDialog(mainWindow);
      mainWindow.requestFocus();
      switch(returnVal) {
      case 0:
         if (chooser.getSelectedFile() != null) {
            if (fileChooser.getSelectedFile().exists()) {
               selected = chooser.getSelectedFile();
            } else {
               selected = new File(chooser.getSelectedFile().getParent());
            }
         }
         break;
      case 1:
      }

      return selected;
   }

   private void collectFiles(File folder, ArrayList<File> list) {
      File[] listFiles = folder.listFiles(imageFilter);
      if (listFiles != null) {
         File[] files = listFiles;
         int count = listFiles.length;

         for(int index = 0; index < count; ++index) {
            File file = files[index];
            if (file.isDirectory()) {
               if (!file.getName().contains(ImageConverterFrame.strings[88])) {
                  this.collectFiles(file, list);
               }
            } else {
               list.add(file);
            }
         }
      }

   }

   private void startProcessing(List<EntryCloser> list) {
      this.startButton.setEnabled(false);
      int threadCount = (Integer) this.threadsSpinner.getValue();
      ConversionWorker task = new ConversionWorker(this, threadCount, list);
      new Thread(task).start();
   }

   public static int processItem(@NonNull EntryCloser entry, int i) {
      try {
         entry.setNumber(i);
         Path path = entry.getPath();
         if (!ImageFileProcessor.rewriteFile(path, i)) {
            String errorMsg = String.valueOf(path);
            String displayMsg = ImageConverterFrame.strings[72] + errorMsg;
            Log.log.error(displayMsg);
         }
      } catch (Exception e) {
         String message = e.getMessage();
         message = ImageConverterFrame.strings[163] + message;
         Log.log.error(message);
         return i;
      }

      ++i;
      return i;
   }

   final void clearLog() {
      this.logArea.setText((String)null);
   }

   void waitForTasks(List<Future<Boolean>> futures) {
      do {
         futures.removeIf(Future::isDone);
         int completed = this.totalTasks - futures.size();
         int percent = (int)(completed * 100.0F / this.totalTasks);
         this.statusLabel.setText(String.format(ImageConverterFrame.strings[124], completed, this.totalTasks));
         this.progressBar.setValue(percent);
         if (percent >= 100) {
            this.log(ImageConverterFrame.strings[31]);
         }

         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
            Log.log.error(e.getMessage() + "\n" + Log.getStackTrace(e));
            Thread.currentThread().interrupt();
            this.log(ImageConverterFrame.strings[117]);
         }
      } while(!futures.isEmpty());

      this.progressBar.setValue(100);
      this.processing = false;
   }

   public static boolean convertItem(@NonNull EntryCloser entry, Consumer<String> consumer) {
      long startTime = Calendar.getInstance().getTimeInMillis();
      boolean success = true;
      ProjectSettings settings = entry.getSettings();
      Context context = entry.getContext();
      if (context == null) {
         Log.log.error(ImageConverterFrame.strings[136] + entry.getName());
         return false;
      } else {
         String subPath = settings.getFolderName();
         Path filePath = entry.getPath().getParent().resolve(subPath);
         String suffix = settings.getFilePrefix();
         String metaName = entry.getName();

         try {
            ColorMode colorMode = settings.getColorMode();
            if (colorMode == null) {
               colorMode = ColorMode.UNDEFINED;
            }

            String fileName = settings.getFileName(EntryFlags.SOURCE, ImageConverterFrame.strings[33], ImageFormat.PNG);
            Path contextPath = context.getDirectory();
            File sourceFile = contextPath.resolve(fileName).toFile();
            File targetFile = context.getFlagPath(EntryFlags.SOURCE).toFile();
            if (!sourceFile.exists()) {
               String skipMessage = metaName + ImageConverterFrame.strings[22];
               Log.log.debug(skipMessage);
               if (consumer != null) {
                  consumer.accept(skipMessage);
               }

               return success;
            }

            if (sourceFile.exists() && targetFile.exists()) {
               Files.delete(targetFile.toPath());
            }

            sourceFile.renameTo(targetFile);
            File baseSourceFile = contextPath.resolve(settings.getFileName(EntryFlags.BASE, ImageConverterFrame.strings[78], ImageFormat.PNG)).toFile();
            File baseTargetFile = context.getFlagPath(EntryFlags.BASE).toFile();
            if (baseSourceFile.exists() && baseTargetFile.exists()) {
               Files.delete(baseTargetFile.toPath());
            }

            if (baseSourceFile.exists()) {
               baseSourceFile.renameTo(baseTargetFile);
               File vertexFile = contextPath.resolve(settings.getFileName(EntryFlags.VERTEX, ImageConverterFrame.strings[78], ImageFormat.PNG)).toFile();
               File vertexTargetFile = context.getFlagPath(EntryFlags.VERTEX).toFile();
               if (vertexFile.exists() && vertexTargetFile.exists()) {
                  Files.delete(vertexTargetFile.toPath());
               }

               if (vertexFile.exists()) {
                  vertexFile.renameTo(vertexTargetFile);
               }
            } else {
               BufferedImage loadedImage = ImageIO.read(targetFile);
               DepthFrame depthFrame = DepthFrame.fromImage(loadedImage, colorMode);
               DepthFrameWriter.write(depthFrame, context.getImagePath(null, ImageType.DEPTH, ImageSize.ORIG));
            }

            File multiSourceFile = contextPath.resolve(settings.getFileName(EntryFlags.MULTI, ImageConverterFrame.strings[78], ImageFormat.JPG)).toFile();
            File multiTargetFile = context.getFlagPath(EntryFlags.MULTI).toFile();
            if (multiSourceFile.exists() && multiTargetFile.exists()) {
               Files.delete(multiTargetFile.toPath());
            }

            if (multiSourceFile.exists()) {
               multiSourceFile.renameTo(multiTargetFile);
               File mediumSourceFile = contextPath.resolve(settings.getFileName(EntryFlags.MEDIUM, ImageConverterFrame.strings[78], ImageFormat.JPG)).toFile();
               File mediumTargetFile = context.getFlagPath(EntryFlags.MEDIUM).toFile();
               if (mediumSourceFile.exists() && mediumTargetFile.exists()) {
                  Files.delete(mediumTargetFile.toPath());
               }

               if (mediumSourceFile.exists()) {
                  mediumSourceFile.renameTo(mediumTargetFile);
               } else {
                  BufferedImage loadedImagemulti = ImageIO.read(multiTargetFile);
                  ImageUtil.saveImage(loadedImagemulti, filePath, suffix + ImageConverterFrame.strings[114], 0);
               }
            }

            File smallSourceFile = contextPath.resolve(settings.getFileName(EntryFlags.SMALL, ImageConverterFrame.strings[78], ImageFormat.JPG)).toFile();
            File smallTargetFile = context.getFlagPath(EntryFlags.SMALL).toFile();
            if (smallSourceFile.exists() && smallTargetFile.exists()) {
               Files.delete(smallTargetFile.toPath());
            }

            if (smallSourceFile.exists()) {
               smallSourceFile.renameTo(smallTargetFile);
               File lookSourceFile = contextPath.resolve(settings.getFileName(EntryFlags.LOOK, ImageConverterFrame.strings[78], ImageFormat.JPG)).toFile();
               File lookTargetFile = context.getFlagPath(EntryFlags.LOOK).toFile();
               if (lookSourceFile.exists() && lookTargetFile.exists()) {
                  Files.delete(lookTargetFile.toPath());
               }

               if (lookSourceFile.exists()) {
                  lookSourceFile.renameTo(lookTargetFile);
               } else {
                  BufferedImage loadedImagelook = ImageIO.read(smallTargetFile);
                  ImageUtil.saveImage(loadedImagelook, filePath, suffix + ImageConverterFrame.strings[29], 0);
               }
            }

            entry.setProperty(ImageConverterFrame.strings[4], settings.getType().toString());
            entry.setProperty(ImageConverterFrame.strings[151], settings.getColorMode().toString());
            entry.setProperty(ImageConverterFrame.strings[45], ImageConverterFrame.strings[121]);
            String duration = DateUtils.timeAgo(startTime);
            String completeMessage = metaName + ImageConverterFrame.strings[8] + duration + " ";
            Log.log.debug(completeMessage);
            if (consumer != null) {
               consumer.accept(completeMessage);
            }

            return success;
         } catch (Exception e) {
            Log.log.error(ImageConverterFrame.strings[152] + metaName + ImageConverterFrame.strings[112]);
            Log.log.error(e.getStackTrace());
            success = false;
            return success;
         }
      }
   }

   void log(String string) {
      if (this.logArea != null) {
         this.logArea.append(string + "\n");
         this.logArea.repaint();
      } else {
         Log.log.info(string);
      }

   }

   public static void main(String[] args) {
      mainWindow = new ImageConverterFrame();
      mainWindow.setDefaultCloseOperation(2);
      mainWindow.setVisible(true);
      fileChooser = new ExtendedFileChooser();
   }

   static JCheckBox getOptionCheckBox(ImageConverterFrame imageFrame) {
      return imageFrame.optionCheckBox;
   }

   static JTextField getSuffixField(ImageConverterFrame imageFrame) {
      return imageFrame.suffixField;
   }

   static {
      // Decodes the string table: chunks of the first block use key 53, of the second block key 120
      String[] decoded = new String[165];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunkLength = '\u0006';
      int index = -1;
      int key = 53;
      boolean lastBlock = false;

      while(true) {
         ++index;
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         int position = 0;

         do {
            int mask;
            switch(position % 7) {
            case 0:
               mask = 19;
               break;
            case 1:
               mask = 27;
               break;
            case 2:
               mask = 68;
               break;
            case 3:
               mask = 29;
               break;
            case 4:
               mask = 4;
               break;
            case 5:
               mask = 83;
               break;
            default:
               mask = 50;
            }

            chars[position] = (char)(chars[position] ^ (key ^ mask));
            ++position;
         } while(position < chars.length);

         decoded[count++] = new String(chars).intern();
         index += chunkLength;
         if (index < length) {
            chunkLength = data.charAt(index);
         } else if (lastBlock) {
            break;
         } else {
            data = "";
            length = data.length();
            chunkLength = ' ';
            index = -1;
            key = 120;
            lastBlock = true;
         }
      }

      strings = decoded;
      lookupValue = ImageConverterFrame.strings[56];
      defaultPath = ImageConverterFrame.strings[105];
      imageFilter = new ImageFileFilter();
      executor = Executors.newFixedThreadPool(1);
   }
}
