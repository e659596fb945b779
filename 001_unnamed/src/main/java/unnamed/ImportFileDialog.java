package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.dialog.EditMode;
import app.dialog.PointDialog;
import formats.ExportSettings;

import geometry.Transform;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import placement.Projection;

public class ImportFileDialog
    extends FileChooserDialog
    implements KeyHandler
{
    private static final long serialVersionUID = 1L;

    private static final boolean flagOff = false;
    private static final boolean flagOn = true;

    private static final String[] strings;

    public static final Projection defaultProjection;
    private static boolean allowGroupImport = flagOn;
    @Nullable
    public Lookup progressDialog;
    @Nullable
    ImportWorker worker;
    private JButton importButton;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel countLabel;
    private JCheckBox skipCheckBox;
    private JCheckBox recursiveCheckBox;
    private JCheckBox overwriteCheckBox;
    @Nullable
    private JCheckBox optionalCheckBox;
    private JComboBox<Units> unitCombo;
    private JComboBox<LibraryItem> formatCombo;

    private static Surface currentTool;

    private JPanel unitPanel;
    private JPanel optionsPanel;

    ActionListener closeListener;

    private Session2 context;
    private AppContext2 session;

    private Vector3 originVector;
    private Vector3 axisVector;

    private JCheckBox fixedCheckBox;

    @Nullable
    protected static File lastFile;

    @Nullable
    protected static javafx.stage.FileChooser.ExtensionFilter lastFilter;

    private List<ImportRequest>  fileEntries;

    public static void open(ParentWindow parent, AppContext2 session, Session2 context)
    {
        ImportFileDialog dialog = new ImportFileDialog(parent, session, context);
        dialog.reopen(true, true);
    }

    public ImportFileDialog(Window window, AppContext2 session, Session2 context)
    {
        super(window, session);
        progressDialog = null;
        worker = null;
        unitPanel = null;
        optionsPanel = null;
        closeListener = event -> dispose();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(flagOn);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(strings[20])));
        setTitle(Messages2.translate(strings[38]));
        this.context = context;
        this.session = session;
        originVector = new Vector3(0.0D, 0.0D, 0.0D);
        axisVector = new Vector3(0.0D, 0.0D, 0.0D);
        KeyStroke closeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(closeListener, closeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().setLayout(new MigLayout(strings[69], strings[16], strings[34]));
        refresh();
        this.session.addKeyHandler(this);
    }

    public void refresh()
    {
        createFileRow();
        initSettingsPanel();
        initOptionsPanel();
        initButtons();
        pack();
    }

    public void loadFiles(List<File> files)
    {
        selectedFiles = files;
        refresh();
        updateState();
        setLocationRelativeTo(this);
        setVisible(flagOn);
    }

    protected Set<ExportFormat> detectFormats()
    {
        Set<ExportFormat> ret = new HashSet<>();
        Iterator iterator = getSelectedFiles().iterator();
        while(iterator.hasNext())
        {
            File f = (File)iterator.next();
            ExportFormat formats[] = ExportFormat.values();
            for(int i1 = 0; i1 < formats.length; i1++)
            {
                ExportFormat t = formats[i1];
                if(t.matches(f))
                    ret.add(t);
            }
        }
        return ret;
    }

    private void createFileRow()
    {
        if(countLabel != null)
            return;
        JPanel createRow = new JPanel();
        createRow.setBorder(null);
        getContentPane().add(createRow, strings[73]);
        createRow.setLayout(new MigLayout("", strings[68], strings[50]));
        countLabel = new JLabel();
        createRow.add(countLabel, strings[65]);
        pathField = new JTextField();
        pathField.addKeyListener(new PathKeyListener(this));
        createRow.add(pathField, strings[2]);
        pathField.setEditable(flagOff);
        JButton browseButton = new JButton();
        browseButton.addActionListener(event -> reinitialize(this, false));
        browseButton.setIcon(IconLoader.load(strings[45], strings[47], 16));
        browseButton.setMaximumSize(new Dimension(30, 30));
        browseButton.setFocusPainted(flagOff);
        createRow.add(browseButton, strings[61]);
        createRow.revalidate();
    }

    private void initSettingsPanel()
    {
        if(unitPanel != null)
            return;
        unitPanel = new JPanel();
        getContentPane().add(unitPanel, strings[66]);
        unitPanel.setLayout(new MigLayout("", strings[19], strings[32]));
        JLabel defaultUnitLabel = new JLabel(Messages2.translate(strings[64]));
        unitPanel.add(defaultUnitLabel, strings[9]);
        unitCombo = new JComboBox();
        unitCombo.setModel(new DefaultComboBoxModel(Units.values()));
        unitCombo.setSelectedItem(Units.METRE);
        unitPanel.add(unitCombo, strings[14]);
        JLabel formatLabel = new JLabel(Messages.format(strings[7], new Object[0]));
        unitPanel.add(formatLabel, strings[55]);
        formatLabel.setToolTipText(Messages.format(strings[37], new Object[0]));
        updateFormatCombo(null);
        unitPanel.add(formatCombo, strings[13]);
    }

    private void updateFormatCombo(Boolean exclusive)
    {
        LibraryItem selectedItems[] = {
            defaultProjection
        };
        if(!Boolean.TRUE.equals(exclusive))
            selectedItems = new LibraryItem[0];
        if(formatCombo == null)
        {
            formatCombo = exclusive != null ? createFormatCombo(selectedItems) : new JComboBox();
        } else
        {
            fillFormatCombo(formatCombo, selectedItems);
        }
        formatCombo.setSelectedItem(selectedItems.length == 0 ? AppContext3.getInstance().getDefaultItem() : selectedItems[0]);
    }

    protected boolean isOnlyFormat(ExportFormat format)
    {
        Set formats = detectFormats();
        return formats.size() == 1 && formats.contains(format);
    }

    private void editMetadata()
    {
        JFrame frame = Application2.getInstance().getFrame();
        Document3 doc = AppContext3.getActive();
        PointDialog dialog = new PointDialog(frame, null, doc, EditMode.IMPORT);
        dialog.setOffset(originVector);
        dialog.setAbsolute(axisVector);
        dialog.setImportSelection((LibraryItem)formatCombo.getSelectedItem());
        dialog.setUnitX((Units)unitCombo.getSelectedItem());
        dialog.setVisible(flagOn);
        if(dialog.getStatus() == 2)
        {
            return;
        } else
        {
            originVector = dialog.readOffset();
            axisVector = dialog.readAbsolute();
            formatCombo.setSelectedItem(dialog.getImportSelection());
            unitCombo.setSelectedItem(dialog.getUnitX());
            return;
        }
    }

    public Vector3 getOrigin()
    {
        return originVector;
    }

    public Vector3 getAxis()
    {
        return axisVector;
    }

    public static JComboBox<LibraryItem> createEmptyFormatCombo()
    {
        return createFormatCombo(new LibraryItem[0]);
    }

    public static JComboBox<LibraryItem> createFormatCombo(LibraryItem selectedItems[])
    {
        JComboBox ret = new JComboBox();
        fillFormatCombo(ret, selectedItems);
        return ret;
    }

    public static LibraryItem[] formatsFor(LibraryItem selectedItems[])
    {
        LibraryItem available[] = AppContext3.getItems(flagOn);
        if(selectedItems == null)
            return available;
        else
            return CollectionUtil.concat(selectedItems, available);
    }

    public static void fillFormatCombo(JComboBox<LibraryItem> box, LibraryItem selectedItems[])
    {
        box.setRenderer(new ItemCellRenderer2());
        box.setModel(new DefaultComboBoxModel(formatsFor(selectedItems)));
    }

    private void initOptionsPanel()
    {
        if(optionsPanel == null)
        {
            optionsPanel = new JPanel();
        } else
        {
            optionsPanel.removeAll();
        }
        getContentPane().add(optionsPanel, strings[72]);
        optionsPanel.setLayout(new MigLayout(strings[35], strings[6], ""));
        skipCheckBox = new JCheckBox(Messages2.translate(strings[53]));
        optionsPanel.add(skipCheckBox);
        fixedCheckBox = new JCheckBox(Messages2.translate(strings[31]));
        fixedCheckBox.setSelected(flagOn);
        fixedCheckBox.setEnabled(flagOff);
        optionsPanel.add(fixedCheckBox);
        recursiveCheckBox = new JCheckBox(Messages2.translate(strings[27]));
        optionsPanel.add(recursiveCheckBox);
        recursiveCheckBox.setSelected(flagOn);
        recursiveCheckBox.setEnabled(allowGroupImport);
        overwriteCheckBox = new JCheckBox(Messages2.translate(strings[0]));
        overwriteCheckBox.setSelected(flagOn);
        optionsPanel.add(overwriteCheckBox);
        optionalCheckBox = new JCheckBox((Icon)null, Environment.getInstance().getOptionalFlag());
        optionalCheckBox.setText(Messages.format(strings[67], new Object[0]));
        optionalCheckBox.setToolTipText(Messages.format(strings[22], new Object[0]));
        optionsPanel.add(optionalCheckBox);
    }

    private void initButtons()
    {
        if(cancelButton != null)
            return;
        JPanel createButtonPanel = new JPanel();
        createButtonPanel.setBorder(null);
        getContentPane().add(createButtonPanel, strings[40]);
        createButtonPanel.setLayout(new MigLayout("", strings[56], strings[30]));
        cancelButton = new JButton(Messages2.translate(strings[76]));
        cancelButton.setIcon(IconLoader.load(strings[71], strings[25], 12));
        createButtonPanel.add(cancelButton, strings[43]);
        cancelButton.addActionListener(event -> dispose());
        cancelButton.setActionCommand(strings[39]);
        importButton = new JButton(Messages2.translate(strings[33]));
        importButton.setIcon(IconLoader.load(strings[54], strings[4], 16));
        createButtonPanel.add(importButton, strings[42]);
        importButton.addActionListener(event -> startImport());
        importButton.setActionCommand(strings[10]);
        getRootPane().setDefaultButton(importButton);
    }

    final void updateImportButton()
    {
        boolean activeState = flagOff;
        String fieldText = pathField.getText().trim();
        String parts[] = pathField.getText().trim().split(Pattern.quote(strings[3].trim()));
        if(parts != null && parts.length > 0)
            fieldText = parts[0];
        File testFile = new File(fieldText);
        if(testFile.exists())
            activeState = flagOn;
        importButton.setEnabled(activeState);
    }

    public void reopen(boolean reset, boolean clearPath)
    {
        if(clearPath)
            pathField.setText("");
        if(reset)
            reinitialize(getParent(), flagOn);
    }

    private void reinitialize(Component parent, boolean reset)
    {
        Camera desktop = App.getInstance().getCamera();
        JFrame main = session.getFrame();
        main.setCursor(Cursor.getDefaultCursor());
        if(parent == null)
            parent = main;
        lastFile = FileChooserDialog.resolveFile(lastFile, context, desktop);
        if(!showChooser())
        {
            dispose();
            return;
        }
        refresh();
        updateState();
        setLocationRelativeTo(parent);
        setVisible(flagOn);
    }

    public void updateState()
    {
        recursiveCheckBox.setEnabled(flagOff);
        overwriteCheckBox.setEnabled(flagOff);
        skipCheckBox.setEnabled(flagOff);
        StringBuilder selectedText = new StringBuilder();
        boolean allowSkip = flagOn;
        boolean allowScale = flagOn;
        boolean overwriteEnabled = flagOn;
        boolean recursiveEnabled = flagOn;
        boolean formatOnly = flagOn;
        for(Iterator i = getSelectedFiles().iterator(); i.hasNext();)
        {
            File file = (File)i.next();
            String fileName = file.getPath();
            Object group = FilterUtil.GROUP.find(new FileExtension(file));
            if(group instanceof ExportSettings)
            {
                ExportSettings settings = (ExportSettings)group;
                allowSkip = settings.supportsSkip();
                if(formatOnly)
                    formatOnly = settings.isFormatOnly(file);
                allowScale = settings.supportsScale();
                recursiveEnabled = settings.supportsRecursive();
            }
            selectedText.append(fileName);
            selectedText.append(strings[3]);
        }

        skipCheckBox.setEnabled(allowSkip);
        recursiveCheckBox.setVisible(recursiveEnabled);
        recursiveCheckBox.setEnabled(recursiveEnabled);
        overwriteCheckBox.setEnabled(overwriteEnabled);
        pathField.setText(selectedText.toString());
        updateFormatCombo(Boolean.valueOf(formatOnly));
        int count = getSelectedFiles().size();
        countLabel.setText(Messages2.translate(count != 1 ? strings[1] : strings[44]));
        importButton.setText(String.format(Messages2.translate(count != 1 ? strings[74] : strings[36]), new Object[] {
            Integer.valueOf(count)
        }));
        boolean isCompound = true;
        for(Iterator i = getSelectedFiles().iterator(); i.hasNext();)
            if(!ImportRequest.isReplaceable((File)i.next()))
            {
                isCompound = flagOff;
                break;
            }

        overwriteCheckBox.setEnabled(isCompound);
        overwriteCheckBox.setSelected(flagOn);
        UiHelper.setEnabledDeep(unitPanel, allowScale);
        if(optionalCheckBox != null)
            optionalCheckBox.setSelected(Environment.getInstance().getOptionalFlag());
        importButton.requestFocus();
        importButton.setEnabled(flagOn);
    }

    private boolean countValidFiles()
    {
        boolean exists = flagOff;
        for(String path : pathField.getText().trim().split(Pattern.quote(strings[3].trim())))
        {
            String candidate = path.trim();
            if(ReportWriter.accepts(new FileExtension(candidate)))
            {
                try
                {
                    if(BufferPool.isValid(candidate))
                        exists = flagOn;
                }
                catch(IOException ioe)
                {
                    Log.log.error(strings[62] + candidate + strings[59] + ioe.getMessage());
                }
            }
        }

        return exists;
    }

    public void abort()
    {
        progressDialog.setVisible(flagOff);
        Log.log.info(strings[29]);
        reportResults();
    }

    private void startImport()
    {
        Environment.getInstance().setOptionalFlag(optionalCheckBox.isSelected());
        session.lock(this);
        Thread.yield();
        importButton.setEnabled(flagOff);
        cancelButton.setEnabled(flagOff);
        SwingUtilities.invokeLater(() -> importButton.setText(strings[11]));
        Thread.yield();
        String paths[] = pathField.getText().trim().split(Pattern.quote(strings[3].trim()));
        Camera desktop = App.getInstance().getCamera();
        EntityLoader registrar = desktop.getLoader();
        Document2 importRoot = registrar.getRoot(ElementKind.ImportedFiles);
        Document2 sceneRoot = registrar.getSceneRoot();
        fileEntries = new ArrayList();
        int total = paths.length;
        progressDialog = new Lookup(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(strings[12], new Object[] {
            Integer.valueOf(total)
        }), flagOn, flagOn, strings[58]);
        int num = 0;
        BiConsumer<Float, String> progressSetter = (progress, text) ->
        {
            if(progressDialog == null)
                return;
            if(progress != null)
                progressDialog.setProgress(progress.floatValue() / 100F);
            if(text != null)
                progressDialog.getMessageLabel().setText(text);
        };
        worker = new ImportWorker(null, progressDialog, progressSetter, this::abort);
        ErrorReport progressTask = ((ErrorReport)SettingsRegistry.create(strings[75], strings[52], Float.valueOf(0.0F))).withProgressListener(progressSetter);
        worker.setProgressTask(progressTask);
        List workerTasks = worker.getTasks();
        boolean preserve = !overwriteCheckBox.isSelected();
        AssetDescriptor overall = (preserve ? sceneRoot : importRoot).getAssetDescriptor();
        for(String path : paths)
        {
            String entryPath = path.trim();
            num++;
            ImportRequest req = createEntry(desktop, fileEntries, preserve, overall, entryPath);
            workerTasks.add(req);
        }

        dispose();
        if(fileEntries.isEmpty() && workerTasks.isEmpty())
        {
            Log.log.error(strings[49]);
            return;
        }
        if(!worker.getTasks().isEmpty())
        {
            progressTask.setTitle(Messages.format(strings[70], new Object[] {
                Integer.valueOf(worker.getTasks().size())
            }));
            worker.execute();
            progressDialog.setVisible(flagOn);
        }
    }

    public ImportRequest createEntry(Camera desktop, List<ImportRequest> out, boolean preserve, AssetDescriptor overall, String path)
    {
        String fileName = (new File(path)).getName();
        ImportRequest entry = new ImportRequest(session, new File(path));
        entry.setKeepExisting(preserve);
        entry.setMerge(flagOff);
        entry.setMirror(flagOff, flagOff, flagOff);
        entry.setCenter(flagOff);
        entry.setCreateGroup(flagOn);
        entry.setSelectAfter(flagOn);
        entry.setReplace(!preserve);
        entry.setNotify(flagOn);
        entry.setTarget(overall);
        entry.setDebug(flagOff);
        entry.setAsync(flagOff);
        entry.setRecursive(recursiveCheckBox.isSelected());
        ExportSettings settings = (ExportSettings)entry.getSettings();
        ErrorReport progressTask = getProgressTask();
        String formatName = settings.getKind().getName();
        progressTask.setStatus(strings[24] + formatName);
        if(settings instanceof ExportFormat)
            dispatchEntry(out, fileName, entry, (ExportFormat)settings);
        double scale = selectedScale();
        Transform result = new Transform(ExportHelper2.buildResult(settings, entry.getFile().toPath(), (LibraryItem)formatCombo.getSelectedItem(), scale, desktop));
        if(ReportWriter.isNative(settings) == skipCheckBox.isSelected())
        {
            Transform transforms[] = {
                result, ColorUtil.CORRECTION
            };
            result = AngleMath.combine(transforms);
        }
        entry.setTransform(result);
        return entry;
    }

    @Nullable
    public ErrorReport getProgressTask()
    {
        return worker != null ? worker.getProgressTask() : null;
    }

    private void dispatchEntry(List<ImportRequest> out, String fileName, ImportRequest entry, ExportFormat format)
    {
        switch(format)
        {
        case RVM:
            scheduleEntry(fileName, entry);
            out.add(entry);
            break;

        case MSZ:
            markCaseChange(entry);
            break;

        case OBJ:
            if(recursiveCheckBox.isSelected() && allowGroupImport)
            {
                entry.setGrouped(Boolean.TRUE);
            }
            break;
        }
    }

    private void markCaseChange(ImportRequest req)
    {
        String entryName = req.getFile().getName();
        ImportRecord lut = ImportRecord.find(req.getFile().toPath(), ElementKind.ImportedFiles);
        String neckName = lut != null ? lut.getName() : entryName.toLowerCase();
        boolean exactCase = !neckName.equalsIgnoreCase(entryName);
        req.setCaseSensitive(exactCase);
    }

    private void scheduleEntry(final String fname, final ImportRequest entry)
    {
        Consumer<Document2> adapter = document -> {
            int size1[] = {
                0
            };
            document.visitAll(node -> {
                if(node instanceof Measure && node instanceof Cache)
                    size1[0]++;
            });
            Log.log.debug(String.format(strings[17], new Object[] {
                Integer.valueOf(size1[0]), fname, size1
            }));
            String captionMessage = String.format(strings[15], new Object[] {
                strings[26], strings[18]
            });
            TextInfoDialog dialog = new TextInfoDialog(this, strings[41], captionMessage, entry.getLog().getText());
            dialog.setVisible(flagOn);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            dialog.setLocation(screenSize.width / 2 - dialog.getSize().width / 2, screenSize.height / 2 - dialog.getSize().height / 2);
        };
    }

    private void reportResults()
    {
        int size = fileEntries.size();
        if(size <= 0)
            return;
        int jobs = 0;
        int updates = 0;
        int errors = 0;
        String caption = "";
        for(Iterator entries = fileEntries.iterator(); entries.hasNext();)
        {
            ImportRequest entry = (ImportRequest)entries.next();
            jobs += entry.getCreatedCount();
            updates += entry.getUpdatedCount();
            caption = caption + "\n" + Messages2.translate(strings[51]) + entry.getFile().getAbsolutePath() + strings[57];
            caption = caption + entry.getLog().getText() + strings[48];
            caption = caption + strings[21];
            List error = entry.getLog().getEntries(Level3.ERROR.value());
            if(!CollectionUtil.isEmpty(error))
                errors += error.size();
        }

        Messages message = null;
        if(size == 1)
        {
            String name = ((ImportRequest)fileEntries.get(0)).getFile().getName();
            message = new Messages(strings[28], name);
        } else
        {
            message = new Messages(strings[60]);
        }
        String formatString = errors <= 0 ? strings[46] : strings[63];
        Messages summary = new Messages(formatString, new Object[] {
            Integer.valueOf(size), message, Integer.valueOf(jobs), Integer.valueOf(updates), Integer.valueOf(errors)
        });
        Messages title = new Messages(strings[5], new Object[0]);
        session.showReport(this, title, summary, caption);
    }

    private double selectedScale()
    {
        return ((Units)unitCombo.getSelectedItem()).getFactor();
    }

    @Override
    public void dispose()
    {
        session.unlock(this);
        session.removeKeyHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent evt)
    {
        return flagOn;
    }

    protected boolean containsMatching(@NonNull Item wrapper)
    {
        File f;
        for(Iterator i = getSelectedFiles().iterator(); i.hasNext();)
        {
            f = (File)i.next();
            if(wrapper.matches(f))
                return flagOn;
        }

        return flagOff;
    }

    @Override
    public List<javafx.stage.FileChooser.ExtensionFilter> getExtensionFilters()
    {
        return FilterUtil.GROUP.getFilters(flagOff, flagOff);
    }

    @Override
    public ChooserContext getChooserType()
    {
        return ChooserContext.OPEN_MULTIPLE;
    }

    @Override
    public File getInitialFile()
    {
        return lastFile;
    }

    @Override
    public boolean acceptFile(File rec)
    {
        lastFile = rec;
        return flagOn;
    }

    @Override
    public javafx.stage.FileChooser.ExtensionFilter getDefaultFilter()
    {
        return lastFilter;
    }

    @Override
    protected boolean acceptFilter(javafx.stage.FileChooser.ExtensionFilter filter)
    {
        lastFilter = filter;
        return flagOn;
    }

    @Override
    protected Messages getDescription()
    {
        return new Messages(strings[23]);
    }

    // Decodes a blob of length-prefixed, XOR-masked segments into the string table and returns the next free slot.
    private static int decodeStrings(String blob, int firstLength, int key, String[] out, int count)
    {
        int[] mask = {46, 72, 88, 111, 22, 53, 115};
        int segmentLength = firstLength;
        int position = -1;
        while(true)
        {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while(index < chars.length);
            out[count++] = new String(chars).intern();
            if((position += segmentLength) >= blob.length())
                return count;
            segmentLength = blob.charAt(position);
        }
    }

    static 
    {
        String[] decoded = new String[77];
        int count = decodeStrings("", '#', 118, decoded, 0);
        decodeStrings("", '\u000e', 32, decoded, count);
        strings = decoded;
        defaultProjection = new Projection(null, null, ProjectionKind.USER_DEFINED, strings[8], null);
        currentTool = null;
        lastFile = null;
        lastFilter = null;
    }
}
