/*
 * Provides a Swing panel for choosing a folder in one of three modes: the application folder, the
 * project folder, or a custom path that is typed in or browsed for. The mode buttons, the browse
 * button, text edits and the setters all end in refresh(). refresh() rebuilds the field text and
 * the resolved path for the selected mode, validates it with validateField() to set the status
 * icon, and then notifies the registered PathListeners. Text edits first pass through the
 * registered PathTransformers in onFieldChanged(). A static shared-state string, common to every
 * panel, switches between alternative branches in several methods.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class PathChooserPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final int DELAY_MILLIS = 2000;

    /**
     * Read once in the constructor to set the radio panel's visibility, so changing it later has
     * no effect on a built panel.
     */
    private boolean optionsVisible = false; // controls visibility of the Application/Project/Custom options

    private Component parentComponent = null; // reference to the parent component

    /**
     * Set only at the end of the constructor; refresh() does nothing until then, so events fired
     * while the components are still being built are ignored.
     */
    private boolean initialized = false; // true if path and status components have been initialized

    /**
     * Re-entrancy guard for refresh(): listeners or field updates that call refresh() again while
     * it runs return at once.
     */
    private boolean refreshing = false; // flag to indicate if the path is being refreshed

    private File applicationFile = null; // application file object

    private File projectFile = null; // project file object

    private JPanel titlePanel; // contains all of the other components

    private JPanel innerPanel; // container for radio and path panels

    private JPanel radioPanel; // container for the radio buttons

    private JRadioButton applicationButton; // select a path based on the application directory

    private JRadioButton projectButton; // select a path based on the project directory

    JRadioButton customButton; // select a custom path

    private JTextField pathField; // textfield to display the path

    private JButton browseButton; // button to open a file chooser

    private final ButtonGroup modeGroup = new ButtonGroup();

    /**
     * Base folder of the selected mode; in custom mode it becomes the application folder when the
     * typed path lies inside it, otherwise the full typed text.
     */
    private String basePath; // base path of the current mode

    private JPanel pathPanel; // contains the status icon and path field

    private JLabel statusLabel; // status icon

    private boolean validateEnabled; // true if the existence of the path is validated

    private boolean checkWritable; // passed on to the field validation

    private static String okIconName;

    private static String warnIconName;

    private static String errorIconName;

    private boolean relativePath; // true if a relative path is configured

    /**
     * Reset to FileUtil.DEFAULT_PATH by refresh() when validation fails; otherwise it is the base
     * folder joined with the mode's relative part.
     */
    private Path path = FileUtil.DEFAULT_PATH; // absolute transformed path

    private String defaultPath = ""; // relative path appended to the base path

    private String title = ""; // title for the panel border

    private String tooltip = ""; // tooltip for pathField

    private JLabel captionLabel;

    /**
     * Remembered so the custom button can restore the last custom text after the user has switched
     * to another mode and back.
     */
    private String customPath = ""; // path entered in custom mode

    /**
     * Last text built for application mode; getPathType() compares the field against it, and it
     * stays null until application mode has been refreshed once.
     */
    private String applicationPath; // path built from the application folder

    private String projectPath = ""; // path built from the project folder

    private boolean appendName = false; // if true, append the project name to the application path

    private JLabel descriptionLabel;

    public boolean hasExistingPath() {
        // The isPresent check comes first, so Files.exists() is only reached for a path that
        // CollectionUtil accepts.
        if (!CollectionUtil.isPresent(getPath()))
            return false;
        return Files.exists(getPath());
    }

    public boolean isEmptyDirectory() {
        Path path = getPath();
        if (!CollectionUtil.isPresent(path))
            return false;

        File file = path.toFile();
        // True only for an existing directory that has no entries; a regular file or a missing
        // path gives false.
        return file.isDirectory() && file.list().length == 0;
    }

    /**
     * Returns true if a relative path is configured.
     */
    public boolean isRelative() {
        return relativePath;
    }

    public void setAppendName(boolean appendName) {
        this.appendName = appendName;
    }

    /**
     * Sets the application and project file references.
     *
     * @param application a reference to the application file
     * @param project     a reference to the project file
     */
    public void setFiles(String application, String project) {
        // A null argument leaves the earlier reference in place instead of clearing it.
        if (application != null)
            applicationFile = new File(application);
        if (project != null)
            projectFile = new File(project);
    }

    /**
     * Returns the transformed path that has been or can be applied to the
     * currently configured path.
     */
    public Path getPath() {
        return path;
    }

    /**
     * Sets the path field and transformed path to the specified path.
     * 
     * @param filePath the path to set
     * @deprecated Use setPath(Path) instead.
     */
    @Deprecated
    public void setPath(String filePath) {
        // Paths.get throws InvalidPathException for text that is not a valid path on this
        // platform, before the field is touched.
        path = Paths.get(filePath);
        pathField.setText(filePath);
        // Once initialized, refresh() recomputes this.path from the selected mode, and in
        // application or project mode it also rewrites the field text, so the value set here
        // persists only in custom mode.
        refresh();

        if (Diagnostics.getStatus() != null) {
            // Resets a non-null shared state to the empty string, which affects every panel
            // because the state is static.
            setSharedState("");
        }
    }

    public void setPath(@NonNull Path path) {
        this.path = path;
        pathField.setText(this.path.toString());
        refresh();
    }

    /**
     * Gets the path type that matches the current field text.
     */
    /** Whether the user may type a path into the field. */
    public void setEditing(boolean editing) {
        pathField.setEditable(editing);
    }

    public PathType getPathType() {
        // Compares the field with the strings last built by refresh(), so text typed to match one
        // of them exactly also counts as that mode.
        if (pathField.getText().equals(applicationPath))
            return PathType.APPLICATION;
        if (pathField.getText().equals(projectPath))
            return PathType.PROJECT;
        return PathType.CUSTOM;
    }

    private Path getFieldPath() {
        return Paths.get(pathField.getText());
    }

    /**
     * Sets the path type that is chosen.
     * <p>
     * <ul>
     * <li>APPLICATION: the application directory is selected</li>
     * <li>PROJECT: the project directory is selected</li>
     * <li>CUSTOM: the custom directory is selected</li>
     * </ul>
     *
     * @param pathType the type to choose
     */
    public void setPathType(PathType pathType) {
        // JRadioButton.setSelected does not fire ActionEvents, so selecting a mode here does not
        // call refresh(); the new mode takes effect on the next refresh.
        String svar = getSharedState();
        if (pathType.equals(PathType.APPLICATION)) {
            applicationButton.setSelected(true);

            if (svar != null) {
                return;
            }
        }
        if (pathType.equals(PathType.PROJECT)) {
            projectButton.setSelected(true);

            if (svar != null) {
                return;
            }
        }
        if (pathType.equals(PathType.CUSTOM))
            customButton.setSelected(true);
    }

    /**
     * Adds the specified path listener to the panel.
     * 
     * @param listener a path listener
     */
    public void addPathListener(PathListener listener) {
        // Uses the EventListenerList inherited from JComponent, keyed by listener class, so path
        // listeners and transformers share one list but are fetched apart.
        listenerList.add(PathListener.class, listener);
    }

    /**
     * Removes the specified path listener from the panel.
     * 
     * @param listener a path listener
     */
    public void removePathListener(PathListener listener) {
        listenerList.remove(PathListener.class, listener);
    }

    public void addPathTransformer(PathTransformer transformer) {
        listenerList.add(PathTransformer.class, transformer);
    }

    public void removePathTransformer(PathTransformer transformer) {
        listenerList.remove(PathTransformer.class, transformer);
    }

    /**
     * Returns the path listeners that have been registered.
     */
    public PathListener[] getPathListeners() {
        return listenerList.getListeners(PathListener.class);
    }

    /**
     * Shows the given status on the status icon and the border title.
     */
    public void updateStatus(boolean success, String message, String tooltipText) {
        // Queued on the event dispatch thread, so it may be called from any thread; failures
        // inside are logged, not rethrown.
        EventQueue.invokeLater(() -> {
            try {
                String icon = success ? okIconName : errorIconName;
                statusLabel.setIcon(new ImageIcon(ResourceLocator.toUrl(icon)));
                statusLabel.setToolTipText(tooltipText);

                // Cast from the panel's border; when the constructor got an empty title no border
                // is set, the result is null and only the icon changes.
                TitledBorder titledBorder = (TitledBorder) titlePanel.getBorder();

                if (titledBorder != null) {
                    // A success message is shown in dark green, any failure in red.
                    Color color = success ? Color.GREEN.darker() : Color.RED;
                    titledBorder.setTitle(message);
                    titledBorder.setTitleColor(color);
                }
                titlePanel.validate();
                titlePanel.updateUI();
            } catch (Exception e) {
                Log2.LOGGER.error(e);
            }
        });
    }

    private void onFieldChanged(ChangeEvent e) {
        // In relative mode the stored path is transformed rather than the field text, because the
        // field may still hold the mode's unresolved text.
        Path pathBase = (relativePath) ? path : getFieldPath();
        Path newPath = transformPath(pathBase);
        // setPath() is only called when a transformer changed the path, so a path the transformers
        // return unchanged triggers no further update.
        if (!newPath.equals(pathBase)) {
            setPath(newPath);
        }
    }

    /**
     * Initializes the contents of the panel.
     * 
     * @param parent
     *            the parent component
     * @param applicationPath
     *            the application path
     * @param projectPath
     *            the project path
     * @param title
     *            the title for the panel
     * @param defaultPath
     *            the default path to append to the application or project path
     * @param tooltip
     *            the tooltip string to display
     * @param showApplicationOption
     *            true if the application option is displayed
     * @param validateEnabled
     *            true if the existence of the path is validated
     * @param checkWritable
     *            passed on to the field validation
     */
    public PathChooserPanel(final Component parent,
                            String applicationPath,
                            String projectPath,
                            String title,
                            String defaultPath,
                            String tooltip,
                            boolean showApplicationOption,
                            boolean validateEnabled,
                            boolean checkWritable) {
        try {
            this.titlePanel = new JPanel();
            // Null folders are allowed here; refresh() then fails only when the matching mode is
            // selected, and that failure is caught and logged there.
            if (applicationPath != null)
                this.applicationFile = new File(applicationPath);
            if (projectPath != null)
                this.projectFile = new File(projectPath);

            this.parentComponent = parent;
            this.defaultPath = defaultPath;
            this.title = title;
            this.tooltip = tooltip;
            this.validateEnabled = validateEnabled;
            this.checkWritable = checkWritable;

            setLayout(new MigLayout(stringTable[28], stringTable[26],
                    stringTable[1]));
            // Fixed preferred size of 425 by 58 pixels, so the panel keeps one compact row height
            // inside its parent's layout.
            setPreferredSize(new Dimension(425, 58));

            // The titled border is created only for a non-empty title; updateStatus() relies on
            // that border to show its messages.
            if (!this.title.equals("")) {
                titleBorder = new TitledBorder(null, this.title,
                        TitledBorder.LEADING, TitledBorder.TOP, null, null);
                titlePanel.setBorder(titleBorder);
            }
            titlePanel.setLayout(new MigLayout(layoutConstraints,
                    columnConstraints, stringTable[3]));
            add(titlePanel, stringTable[30]);

            innerPanel = new JPanel();
            titlePanel.add(innerPanel, stringTable[0]);
            innerPanel
                    .setLayout(new MigLayout(layoutConstraints,
                            columnConstraints, stringTable[7]));

            radioPanel = new JPanel();
            radioPanel.setBorder(null);
            innerPanel.add(radioPanel, stringTable[12]);
            radioPanel.setLayout(new MigLayout(layoutConstraints,
                    stringTable[11], stringTable[3]));

            captionLabel = new JLabel("");
            radioPanel.add(captionLabel, stringTable[13]);

            customButton = new JRadioButton(Localizer.get(stringTable[24]));
            // Custom starts selected, but projectButton is selected below in the same ButtonGroup,
            // so project mode is the initial mode.
            customButton.setSelected(true);
            modeGroup.add(customButton);
            customButton.addActionListener(e -> {
                // Restores the last custom text only if there is one; otherwise the field keeps
                // the text of the previous mode.
                if (!customPath.equals(""))
                    pathField.setText(customPath);
                refresh();
            });
            // Disabled only until the first refresh(), which enables all three mode buttons.
            customButton.setEnabled(false);

            applicationButton = new JRadioButton(Localizer.get(stringTable[38]));
            modeGroup.add(applicationButton);
            applicationButton.addActionListener(e -> {
                refresh();
            });
            // A hidden application button can still be selected through setPathType().
            applicationButton.setVisible(showApplicationOption);

            projectButton = new JRadioButton(Localizer.get(stringTable[39]));
            projectButton.setSelected(true);
            modeGroup.add(projectButton);
            projectButton.addActionListener(e -> {
                refresh();
            });
            radioPanel.add(projectButton, stringTable[4]);
            radioPanel.add(applicationButton, stringTable[23]);
            customButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            radioPanel.add(customButton, stringTable[2]);

            descriptionLabel = new JLabel(Localizer.get(stringTable[25]));
            radioPanel.add(descriptionLabel, stringTable[34]);

            // The radio panel starts hidden, so the visible row is only the status icon, the path
            // field and the browse button.
            radioPanel.setVisible(optionsVisible);

            pathPanel = new JPanel();
            innerPanel.add(pathPanel, stringTable[22]);
            pathPanel.setLayout(new MigLayout(layoutConstraints,
                    stringTable[15], stringTable[3]));

            statusLabel = new JLabel(stringTable[5]);
            pathPanel.add(statusLabel, stringTable[29]);

            pathField = new JTextField();
            pathPanel.add(pathField, stringTable[20]);
            pathField.setColumns(10);
            // Every document change runs onFieldChanged(), which sends the text through the path
            // transformers.
            DocumentBinder.bind(pathField, this::onFieldChanged);
            pathField.addKeyListener(new PathKeyListener(this));
            pathField.setToolTipText(tooltip);

            pathField.setFont(new Font(stringTable[9], Font.PLAIN, 11));
            pathField.setColumns(10);

            browseButton = new JButton();
            browseButton.setIcon(IconLoader.load(stringTable[37], stringTable[21], 24));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            pathPanel.add(browseButton, stringTable[27]);
            browseButton.addActionListener(
                e -> {
                    // The chooser opens at the current field text, resolved against the working
                    // directory when it is relative.
                    File file = new File(pathField.getText());
                    PathFileChooser fc = new PathFileChooser();
                    fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    fc.setCurrentDirectory(file.getAbsoluteFile());
                    fc.setSelectedFile(file.getAbsoluteFile());
                    fc.setDialogTitle(Localizer.get(stringTable[31]));
                    fc.setApproveButtonText(Localizer.get(stringTable[18]));

                    Object stackInfo = null;
                    int status = fc.showOpenDialog(parent);
                    if (parent != null)
                        parent.requestFocus();
                    switch (status) {

                        case JFileChooser.APPROVE_OPTION:
                            if (fc.getSelectedFile() != null) {
                                // A chosen name that does not exist is replaced by its parent
                                // folder; for example a typed /tmp/new becomes /tmp when /tmp/new
                                // is missing.
                                File selectedPath = (fc.getSelectedFile().exists()) ? fc
                                        .getSelectedFile() : new File(fc
                                                .getSelectedFile().getParent());

                                pathField.setText(selectedPath.getAbsolutePath());
                                customPath = pathField.getText();
                            }
                            break;
                    }
                    // Custom mode is selected after the dialog whether it was approved or
                    // cancelled, and refresh() revalidates the field.
                    fc.removeAll();
                    stackInfo = null;
                    if (!customButton.isSelected())
                        customButton.setSelected(true);
                    refresh();
                });

            // Set before the final refresh() so that this call, not any earlier event, performs
            // the first real validation and listener notification.
            initialized = true;
            refresh();
        } catch (Exception e) {
            // A failure anywhere in construction is only logged, so the panel can be left
            // half-built with some components still null.
            Log2.LOGGER.error(e);
        }
    }

    public static Boolean validateField(JTextField field, JLabel label,
            String basePath, String append, boolean validateEnabled,
            boolean checkWritable) {
        // Static, so it works on any field and label; it reads the icon names and strings prepared
        // by the static initializer.
        String svar = getSharedState();
        Boolean valid = null;
        try {
            trimAppend: {
                // With no base path the field text is used; a trailing separator is stripped, so
                // /data/out/ becomes /data/out.
                if (basePath.equals("")) {
                    basePath = field.getText();
                    if (!basePath.endsWith(File.separator))
                        break trimAppend;
                    basePath = basePath.substring(0,
                            basePath.lastIndexOf(File.separator));
                    if (svar != null)
                        break trimAppend;
                }
                File f = new File(basePath);
                // A base that does not exist is cut back to its parent folder, so a missing
                // /opt/app/cache is checked as /opt/app.
                if (!f.exists() && append != null
                        && (!append.equals("") || !basePath.endsWith(append))) {
                    basePath = basePath.substring(0,
                            basePath.lastIndexOf(File.separator));
                }
            }
            // This trimmed base is used only for the write check below; the existence checks
            // always use the full field text.
            File f = new File(basePath);

            String text = "";
            String iconName = "";
            // check if the path exists

            label.setText("");
            // In validate mode only the existence of the field path matters, giving true or false.
            if (validateEnabled) {

                if (new File(field.getText()).exists()) {
                    iconName = okIconName;
                    text = Localizer.get(stringTable[36]);
                    field.setForeground(label.getForeground());
                    valid = true;
                } else {
                    iconName = errorIconName;
                    text = Localizer
                            .get(stringTable[33]);
                    field.setForeground(Color.RED);
                    valid = false;
                }
                // check for write-access
            } else if (f.toString().equals("") || (f.getParent() == null || !new File(
                            f.getParent()).canWrite())) {
                iconName = errorIconName;
                text = Localizer.get(stringTable[17]);
                field.setForeground(Color.RED);
            } else {
                // With a writable parent, an existing path is marked ok and a path that does not
                // exist yet gets a warning and false.
                if (new File(field.getText()).exists()) {
                    iconName = okIconName;
                    text = Localizer
                            .get(stringTable[19]);
                    field.setForeground(Color.BLACK);
                    valid = true;
                } else {
                    iconName = warnIconName;
                    text = Localizer.get(stringTable[10]);
                    field.setForeground(Colors.WARNING);
                    valid = false;
                }
            }
            label.setIcon(IconLoader.load(stringTable[8], iconName, 14));
            label.setToolTipText(text);
        } catch (Exception e) {
            // On an exception the label keeps whatever was set before it, and null is returned.
            Log2.LOGGER.error(Log2.stackTraceOf(e));
        }
        return valid;
    }

    /**
     * Updates the status components.
     */
    final void refresh() {
        // The shared state is read once here, and the same value decides every branch below.
        String s = getSharedState();
        if (initialized && !refreshing) {
            try {
                refreshing = true;

                // initialize values
                relativePath = false;
                Boolean valid = false;

                applicationButton.setEnabled(true);
                projectButton.setEnabled(true);
                customButton.setEnabled(true);

                String path = "";
                // The project name is appended to the default path only when appendName is set and
                // the shared state is non-null; otherwise the plain default path is used.
                String basePath = (appendName) ? defaultPath + File.separator
                        + projectFile.getName() : defaultPath;
                basePath = s == null ? defaultPath : basePath;
                // retrieve the base path according to the mode
                // and append the default path to that
                if (applicationButton.isSelected()) {
                    // Application mode joins the application folder with the default path by
                    // string concatenation, so defaultPath should begin with a separator, as in
                    // /opt/app plus /data giving /opt/app/data.
                    this.basePath = applicationFile.getAbsolutePath();
                    path = basePath;
                    applicationPath = this.basePath + path;
                    pathField.setText(applicationPath);
                }
                if (projectButton.isSelected()) {
                    this.basePath = projectFile.getAbsolutePath();
                    // Project mode always uses the plain default path, even when appendName is
                    // set.
                    path = defaultPath;
                    projectPath = this.basePath + path;
                    pathField.setText(projectPath);
                }
                if (customButton.isSelected()) {
                    customPath = pathField.getText();
                    this.basePath = pathField.getText();
                    // The prefix test ignores case; for application folder /opt/app and field
                    // /opt/App/data, base becomes /opt/app and the relative part /data when the
                    // shared state is non-null.
                    if ((applicationFile != null)
                            && this.basePath.toLowerCase().startsWith(
                                    applicationFile.getAbsolutePath().toLowerCase())) {
                        path = this.basePath.substring(applicationFile
                                .getAbsolutePath().length());
                        this.basePath = applicationFile.getAbsolutePath();
                        // With a null shared state the relative part is dropped, so the path
                        // resolves to the application folder itself.
                        path = (s != null) ? path : "";
                    } else {
                        path = "";
                    }
                }
                // validate the path based on the current settings/mode
                valid = validateField(pathField, statusLabel, this.basePath, path,
                        validateEnabled, checkWritable);

                update: {
                    // When the shared state is non-null, an invalid result leaves the default path
                    // and a valid one stores the base joined with the relative part, marked
                    // relative.
                    if (validateEnabled) {
                        if (!valid) {
                            this.path = FileUtil.DEFAULT_PATH;
                            relativePath = false;
                            if (s != null)
                                break update;
                        }
                        // Paths.get joins the parts, so base /opt/app with relative part /data
                        // gives /opt/app/data.
                        this.path = Paths.get(this.basePath, path);
                        relativePath = true;
                        if (s != null)
                            break update;
                    }
                    // Without validation, a null result from the write-access check selects the
                    // default path; true or false both store the joined path.
                    if (valid == null) {
                        this.path = FileUtil.DEFAULT_PATH;
                        relativePath = false;
                        if (s != null)
                            break update;
                    }
                    this.path = Paths.get(this.basePath, path);
                    relativePath = true;
                }
                // The tooltip mirrors the full text, so a path too long for the field can still be
                // read.
                pathField.setToolTipText(pathField.getText());

                // notify any listeners of the change
                PathEvent event = null;
                PathListener[] listeners = getPathListeners();
                int count = listeners.length;
                for (int i = 0; i < count; i++) {
                    PathListener listener = listeners[i];
                    if (event == null)
                        event = new PathEvent(this);

                    listener.onPathChanged(event);
                }

                // Cleared here and again after the if, so an exception in a listener cannot leave
                // the guard set and block later refreshes.
                refreshing = false;
            } catch (Exception e) {
                // Exceptions end the refresh quietly; fields updated before the failure keep their
                // new values.
                Log2.LOGGER.error(stringTable[35] + e.getMessage());
            }
        }
        refreshing = false;
    }

    private Path transformPath(Path path) {
        // read the shared state
        String s = getSharedState();
        // get the path transformers
        PathTransformer[] extensions = listenerList
                .getListeners(PathTransformer.class);
        int i = 0;
        // Each transformer receives the previous one's output, so the last registered result is
        // what onFieldChanged() compares.
        if (s == null) {
            // the first transformer is applied without a bounds check
            path = extensions[i++].transform(path);
        }
        for (; i < extensions.length; i++) {
            // transform the path using the extension
            path = extensions[i].transform(path);
        }
        return path;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Updates the border created in the constructor, which only exists when a non-empty title
        // was given.
        titleBorder.setTitle(title);
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public void setDefaultPath(String path) {
        // Does not refresh; the new default is used the next time refresh() runs.
        this.defaultPath = path;
    }

    public static void setSharedState(String singlePiece) {
        // One value for all panels in the process; many methods pick a branch depending on whether
        // it is null.
        sharedState = singlePiece;
    }

    public static String getSharedState() {
        return sharedState;
    }

    /**
     * Public and replaced only by setTitle's target; set by the constructor when a title is given.
     */
    public TitledBorder titleBorder;
    private static final String columnConstraints;
    private static final String layoutConstraints;
    private static final String[] stringTable;
    private static String sharedState;

    static {
        // Fills a 41-entry table that supplies the layout constraints, component keys,
        // localization keys and icon names used throughout the class.
        String[] list = new String[41];
        int count = 0;
        // The shared state starts as an empty, non-null string, so the non-null branches are the
        // default.
        setSharedState("");
        String data = "";
        int dataLength = data.length();
        char chunkLength = '$';
        int offset = -1;
        // Each pass reads one chunk whose length is taken from the character just before it,
        // transforms it and stores it in the next table slot.
        decode: while (true) {
            int key = 86;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    // The mask cycles with a period of seven positions and is combined with the
                    // current key for each character.
                    switch (pos % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 74;
                        break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String decoded = new String(chars).intern();
                // Stage -1 handles the first source and jumps straight to its next chunk; after
                // its last chunk the loop switches to the second source, with a new key and stage
                // 0.
                switch (stage) {
                case 0:
                    list[count++] = decoded;
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    // The loop ends after the second source's last chunk is stored.
                    break decode;
                default:
                    list[count++] = decoded;
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        continue decode;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\u0017';
                    offset = -1;
                    break;
                }
                key = 24;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        // Entries are then read by fixed index, so their order must not change.
        stringTable = list;

        // Five entries are copied into named static fields for the layout code and the three
        // status icons.
        columnConstraints = stringTable[6];
        layoutConstraints = stringTable[16];
        okIconName = stringTable[40];
        warnIconName = stringTable[32];
        errorIconName = stringTable[14];
    }
}
