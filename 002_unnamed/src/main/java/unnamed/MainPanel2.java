/*
 * Dockable main panel that builds a tool bar of file, save, export, demolition and help buttons
 * and arranges tool, workspace and optional debug panels in a dock manager. The constructor runs
 * initialize, which creates components and actions, then the tool bar and dock manager, and lays
 * them out. File dialogs share the static lastDirectory, so every instance starts browsing where
 * the last successful pick was made. The window title is built from the current document's path
 * and also warns the user when that file no longer exists. All labels and message keys come from a
 * static string table filled when the class is initialised.
 */
package unnamed;

import bibliothek.util.Path;

import dock.BasePanel;

import annotations.NonNull;
import annotations.Nullable;

import bench.ToolType;
import core.AppSettings;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class MainPanel2 extends BasePanel {

    /**
     * Shared by every instance; updated only after a file is actually chosen, and null until then,
     * which the file dialogs receive as their starting folder.
     */
    @Nullable
    public static File lastDirectory;
    /**
     * Thirty-two-entry text table read by index throughout the panel; assigned once in the static
     * initializer.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        // Two stages as in the initializer's structure: stage -1 starts with key 120 and chunk
        // length 32, stage 0 restarts with key 87 and chunk length 28; STRINGS is set and
        // lastDirectory reset to null only when stage 0 finishes.
        chunks: while (true) {
            int key = 120;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int index = 0;
                int chunkKey = key;
                boolean checkEnd;
                if (limit <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    // The character just past each chunk gives the length of the
                                    // next chunk; reaching the end of input ends the current
                                    // stage.
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    lastDirectory = null;
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue chunks;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u001c';
                                    position = -1;
                                    break;
                            }
                            key = 87;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int charKey = chunkKey;
                    char[] target = buffer;
                    int charIndex = index;
                    while (true) {
                        char encoded = target[charIndex];
                        int salt;
                        // Salt depends on the character index modulo 7; each character is XORed
                        // with key ^ salt.
                        switch (index % 7) {
                            case 0:
                                salt = 1;
                                break;
                            case 1:
                                salt = 61;
                                break;
                            case 2:
                                salt = 40;
                                break;
                            case 3:
                                salt = 124;
                                break;
                            case 4:
                                salt = 25;
                                break;
                            case 5:
                                salt = 57;
                                break;
                            default:
                                salt = 76;
                                break;
                        }
                        target[charIndex] = (char) (encoded ^ (charKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        charKey = chunkKey;
                        target = buffer;
                        charIndex = chunkKey;
                    }
                }
            }
        }
    }

    public MainPanel2(@NonNull Environment env, @NonNull Path parentNode,
            @NonNull PropertyMap properties) {
        super(env, parentNode, properties);
        initialize(properties);
    }

    /**
     * Order matters: the tool bar and dock manager must exist before updateLayout places them, and
     * action offers are set last from the finished panel.
     */
    protected final void initialize(PropertyMap properties) {
        initComponents();
        initActions();
        toolBar = createToolBar();
        dockManager = createDockManager(properties);
        updateLayout();
        setActionOffers(getActionOffers());
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected java.nio.file.Path getDefaultDirectory() {
        return Paths.get(STRINGS[15]);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getDescription() {
        return Messages.get(STRINGS[28]);
    }
    
    /**
     * {@inheritDoc }
     */
    @Override
    public final String getTitleText() {
        // The title is the base message alone unless the current document is a Document2 with a
        // non-empty path, in which case a separator and the full path are appended.
        Object resource = AppContext3.getCurrentDocument();
        String title = Messages.get(STRINGS[6]);
        if (resource instanceof Document2 document) {
            java.nio.file.Path path = document.getPath();
            if (CollectionUtil.isNullOrEmpty(path)) {
                return title;
            }
            String pathname = path.toString();
            title = title + STRINGS[3] + pathname;
            File file = path.toFile();
            // Showing a message dialog here means every title refresh for a document whose file is
            // missing opens a new information dialog; the dialog's parent is null when no owner
            // window is found.
            if (!file.exists()) {
                JDialog dialog = (JDialog) EventBus.getOwnerWindow().map(EventBus::getDialog).orElse(null);
                String msg = Messages.get(STRINGS[26], STRINGS[7],
                        STRINGS[9], pathname);
                String heading = STRINGS[21];
                JOptionPane.showMessageDialog(dialog, msg, heading, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return title;
    }

    @Override
    protected final JToolBar createToolBar() {
        // Button order is fixed: separator, open, save, export with its trailing separator,
        // demolition toggle, spacer, help.
        JToolBar tools = super.createToolBar();
        tools.add(new JToolBar.Separator());
        addFileButtons(tools);
        addSaveButtons(tools);
        addExportButtons(tools);
        addDemolitionToggle(tools);
        addSpacer(tools);
        addHelpButton(tools);
        return tools;
    }

    /**
     * Creates a button to open files.
     *
     * @param tools tool bar
     */
    public void addFileButtons(JToolBar tools) {

        // Every tool-bar button is built through ButtonFactory with size 32 and a fresh action
        // bound to this panel.
        FileAction openAction = new FileAction(this, null);
        Messages description = new Messages(STRINGS[30], new Messages(STRINGS[13]));
        List labels = ButtonFactory.createList(STRINGS[8], STRINGS[16]);
        tools.add(ButtonFactory.createButton(Messages.GROUP, labels,
                STRINGS[4], null, openAction, description, 32));
    }

    public void addSaveButtons(JToolBar tools) {
        SaveAction saveAction = new SaveAction(this, null);
        List labels = ButtonFactory.createList(STRINGS[11], STRINGS[2]);
        Messages description = new Messages(STRINGS[24]);

        tools.add(ButtonFactory.createButton(Messages.GROUP, labels,
                STRINGS[18], null, saveAction, description, 32));
    }

    public void addExportButtons(JToolBar tools) {

        ExportAction exportAction = new ExportAction(this, null);
        List labels = ButtonFactory.createList(STRINGS[31], STRINGS[5]);
        Messages description = new Messages(STRINGS[17]);

        tools.add(ButtonFactory.createButton(Messages.GROUP, labels,
                STRINGS[4], null, exportAction, description, 32));
        tools.add(new JToolBar.Separator());
    }

    public void addDemolitionToggle(JToolBar tools) {

        DemolitionAction demolitionAction = new DemolitionAction(this, null);
        List labels = ButtonFactory.createList(STRINGS[19], STRINGS[23]);
        Messages description = new Messages(STRINGS[1]);

        // The toggle is built like the other buttons but returns a JToggleButton so its selection
        // can be set.
        JToggleButton toggleButton = ButtonFactory.createToggleButton(Messages.GROUP, labels,
                STRINGS[4], null, demolitionAction, description, 32);
        tools.add(toggleButton);
        // The selected state is copied from the demolition tool once, when the tool bar is built;
        // later changes to the tool are not reflected here.
        boolean selected = ToolType.DEMOLITION.isActive();
        toggleButton.setSelected(selected);
    }

    /**
     * Intentionally empty; overriding it is the only way to insert content before the help button.
     */
    public void addSpacer(JToolBar tools) {
    }

    public void addHelpButton(JToolBar tools) {
        List labels = ButtonFactory.createList(STRINGS[27]);
        Messages description = new Messages(STRINGS[12]);
        HelpAction action = new HelpAction(this, null);
        // The help button is added with a constraint string instead of a plain add, unlike the
        // other buttons.
        tools.add(ButtonFactory.createButton(Messages.GROUP, labels,
                STRINGS[25], null, action, description, 32), STRINGS[22]);
    }

    private Messages getModeLabel() {
        boolean enabled = AppSettings.getCurrent().isEnabled();
        // Chooses between two message keys depending on whether the current settings are enabled.
        String key = enabled ? STRINGS[14] : STRINGS[10];
        return new Messages(key);
    }

    /**
     * Shows a file dialog and adds the selected files.
     */
    final void openMultipleFiles() {

        List filters = new ArrayList<>();
        ExtensionFileMatcher extensionMatcher = AppSettings.extensionMatcher;
        // Only one filter is offered, built from the shared extension matcher.
        filters.add(extensionMatcher.createFilter(new Messages(STRINGS[29])));

        Messages label = new Messages(STRINGS[20]);

        FileChoice info = FileChooserFactory.showDialog(FileDialogMode.OPEN_MULTIPLE,
                lastDirectory, null, filters, null, label);

        // A cancelled dialog leaves lastDirectory and the settings untouched.
        if (!info.isApproved()) {
            return;
        }
        List files = info.getSelectedFiles();
        // The remembered folder is the parent of the dialog's primary selection, not necessarily
        // of every selected file.
        lastDirectory = info.getSelectedFile().getParentFile();

        AppSettings.getCurrent().addFiles((Collection) files);
    }

    /**
     * Shows a file dialog and adds the selected file.
     */
    final void openSingleFile() {
        File file = AppSettings.chooseFile(null, lastDirectory);
        // A null file means the user picked nothing, so nothing is remembered or added.
        if (null == file) {
            return;
        }
        lastDirectory = file.getParentFile();
        AppSettings.getCurrent().addFile(file);
    }

    /**
     * Clears any existing panels and adds <code>ToolPanel</code>,
     * <code>Workspace</code> and <code>DebugPanel</code> to the dock manager.
     */
    public void rebuildPanels() {

        DrawWorkspace workvspaceNode;

        // An existing root is only logged; the rebuild still proceeds and adds new dockables.
        if (dockManager.getRoot() != null) {
            Log2.logger.error(STRINGS[0]);
        }
        // remove any existing Workspace and DebugPanel from the GUI
        if (getContainer().getComponentCount() > 1) {
            // Index 0 of the container is left in place; only the component at index 1, where the
            // dock manager's view goes, is replaced.
            getContainer().remove(1);
        }

        ToolPanel toolPanel = new ToolPanel();
        ToolPanelListener tli = new ToolPanelListener(toolPanel,owner);
        // add tools
        dockManager.addDockable(toolPanel, owner, tli);

        workvspaceNode = AppSettings.getCurrent().getWorkspace();
        DrawWorkspaceListener wli = new DrawWorkspaceListener(workvspaceNode, owner);
        // add current workspace
        dockManager.addDockable(workvspaceNode, owner, wli);

        // add log panel in debug mode
        if (AppFlags.containsAny(AppFlags.DebugMode)) {
            DebugPanel logPanel = new DebugPanel(AppSettings.getCurrent());
            DebugPanelListener di = new DebugPanelListener(logPanel,owner);
            dockManager.addDockable(logPanel, owner, di);
        }
        // The dock manager is laid out before its component is inserted back at index 1.
        dockManager.layout();
        getContainer().add(dockManager.getComponent(), 1);
    }
}
