/*
 * Wraps Swing's JFileChooser so that its dialogs carry the program's icon, start in a shared
 * default directory and turn the ConfigConstants flag off while they are open. The static
 * chooseFile and choose helpers build a chooser, preset its directory, default name and title, and
 * then hand off to showChooser. showChooser installs the filters, shows the dialog and turns the
 * approved file into a Path, appending the active filter's first extension when saving. choose
 * first converts JavaFX extension filters into FileFilter2 lists. updateUI builds the chooser
 * under the system look and feel and then puts the previous one back.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ExtendedFileChooser extends JFileChooser implements ChooserProvider {

    /**
     * Set by createDialog, so it stays null until a dialog has been created; setDialogIcon needs
     * that to have happened first.
     */
    private JDialog dialog;
    /**
     * Shared by every instance: the no-argument constructor starts there and restoreDirectory
     * returns to it. Null means JFileChooser's own starting directory is used.
     */
    private static File defaultDirectory;
    /**
     * Filled once by the static initializer below with two strings. updateUI reads labels[0] as a
     * UIManager color key, and showChooser uses labels[1] as the description of its fallback
     * all-files filter.
     */
    private static final String[] labels;

    static {
        String[] result = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char step = '\u0010';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + step).toCharArray();
            int len = chars.length;
            int index = 0;
            int total = len;
            char[] data = chars;
            int key = 42;
            int phase;
            if (len <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int key2 = key;
                    char[] buf = data;
                    int at = index;
                    while (true) {
                        char ch = buf[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 63;
                                break;
                            case 1:
                                mask = 51;
                                break;
                            case 2:
                                mask = 45;
                                break;
                            case 3:
                                mask = 99;
                                break;
                            case 4:
                                mask = 107;
                                break;
                            case 5:
                                mask = 74;
                                break;
                            default:
                                mask = 81;
                                break;
                        }
                        buf[at] = (char) (ch ^ (key2 ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        key2 = key;
                        buf = data;
                        at = key;
                    }
                    phase = 1;
                    continue;
                }
                if (total <= index) {
                    String decoded = new String(data).intern();
                    result[count++] = decoded;
                    if ((pos += step) < length) {
                        step = encoded.charAt(pos);
                        break;
                    }
                    labels = result;
                    break outer;
                }
                phase = 0;
            }
        }
    }

    /**
     * Affects only choosers built afterwards with the no-argument constructor, and later
     * restoreDirectory calls; existing choosers keep their current directory.
     */
    public static void setDefaultDirectory(File defaultDirectory) {
        ExtendedFileChooser.defaultDirectory = defaultDirectory;
    }

    /**
     * Instance accessor for the static value, so every chooser returns the same directory.
     */
    public File getDefaultDirectory() {
        return defaultDirectory;
    }

    static {
        // Static initializers run in textual order, so this runs after the labels block; the
        // default stays null until setDefaultDirectory is called.
        defaultDirectory = null;
    }

    public ExtendedFileChooser(File currentDirectory) {
        super();
        setCurrentDirectory(currentDirectory);
        addComponentListener(new DirectoryListener(this));
    }

    public ExtendedFileChooser() {
        // The static default is read at construction time, so a later setDefaultDirectory does not
        // move this chooser.
        this(defaultDirectory);
    }

    /**
     * Moves back to the shared default only when it is set and still exists on disk; otherwise the
     * current directory is left as it is.
     */
    public void restoreDirectory() {
        try {
            if (defaultDirectory == null) {
                return;
            }
            if (!defaultDirectory.exists()) {
                return;
            }
            setCurrentDirectory(defaultDirectory);
        } catch (HeadlessException e) {
            throw e;
        }
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        // The dialog is stored in the dialog field so that setDialogIcon can later replace the
        // icon set here.
        JDialog toolkit = super.createDialog(parent);
        
        Image icon = Toolkit.getDefaultToolkit().getImage(
                ResourceLocator.getIconUrl());
        toolkit.setIconImage(icon);

        this.dialog = toolkit;
        return toolkit;
    }

    @Override
    public int showOpenDialog(Component parent) {
        // showOpenDialog blocks until the dialog closes, so the flag stays off for as long as the
        // dialog is open and is set back before the result is returned.
        ConfigConstants.setEnabled(false);
        int result = super.showOpenDialog(parent);
        ConfigConstants.setEnabled(true);
        return result;
    }

    @Override
    public void approveSelection() {
        try {
            super.approveSelection();
            if (getSelectedFile() == null) {
                return;
            }
        } catch (HeadlessException e) {
            throw e;
        }
    }

    @Override
    public void setFileSelectionMode(int mode) {
        try {
            super.setFileSelectionMode(mode);
            // Each call with DIRECTORIES_ONLY adds a new DirectoryFilter to the choosable filters;
            // other modes add nothing.
            if (mode == DIRECTORIES_ONLY) {
                addChoosableFileFilter(new DirectoryFilter());
            }
        } catch (HeadlessException e) {
            throw e;
        }
    }

    @Override
    public int showDialog(Component parent, String approveButtonText) {
        // Same flag handling as showOpenDialog; showChooser comes through here and passes its
        // title as the approve-button text.
        ConfigConstants.setEnabled(false);
        int result = super.showDialog(parent, approveButtonText);
        ConfigConstants.setEnabled(true);
        return result;
    }

    @Override
    public int showSaveDialog(Component parent) {
        ConfigConstants.setEnabled(false);
        int result = super.showSaveDialog(parent);
        ConfigConstants.setEnabled(true);
        return result;
    }

    /**
     * The string is turned into a URL by ResourceLocator.toUrl before loading, and the image is
     * put on the stored dialog.
     */
    public void setDialogIcon(String url) {
        Image image = Toolkit.getDefaultToolkit().getImage(
                ResourceLocator.toUrl(url));
        dialog.setIconImage(image);
    }

    @Override
    public void updateUI() {
        // Save current look and feel.
        LookAndFeel crap = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable t) {
            // We don't care about the exception.
            crap = null;
        }
        // Installs the UI delegate from the system look and feel set just above.
        super.updateUI();
        if (crap != null) {
            // Restore look and feel.
            setBackground(UIManager.getColor(labels[0]));
            setOpaque(true);
            try {
                UIManager.setLookAndFeel(crap);
            } catch (UnsupportedLookAndFeelException ignored) {
                Log.log.debug(Log.format(ignored));
            }
        }
    }

    public File resolveSelection(FileExtension extension,
                                 boolean isSave) {
        // FileExtension.resolve decides how the selected file is adjusted; the isSave flag is
        // passed through unchanged.
        return extension.resolve(getSelectedFile(),
                isSave);
    }

    public static Path chooseFile(String title,
                                    Path dir,
                                    Component parent)
                                    {
        // Directory picker: no default name, no filters (so the accept-all filter stays), open
        // mode.
        return chooseFile(title, dir, null, parent,
                JFileChooser.DIRECTORIES_ONLY, null, false);
    }

    public static Path chooseFile(String title,
                                    Path dir,
                                    String defaultName,
                                    Component parent,
                                    int fileSelMode,
                                    List<FileFilter2> filters,
                                    boolean isSave)
                                    {
        try {
            ExtendedFileChooser chooser = new ExtendedFileChooser();
            if (dir != null) {
                chooser.setCurrentDirectory(dir.toFile());
            }
            // In save mode the last filter's first extension is appended directly to the name,
            // with nothing added between them. The last filter is used because showChooser's loop
            // leaves the last filter as the current one.
            if (!CollectionUtil.isBlank(defaultName)) {
                if (isSave && !CollectionUtil.isEmpty(filters)) {
                    String[] exts = filters.get(filters.size() - 1).getExtensions();
                    defaultName += "" + exts[0];
                }
                chooser.setSelectedFile(new File(defaultName));
            }
            // The same title is also the approve-button text, passed through showChooser to
            // showDialog.
            chooser.setDialogTitle(title);
            return chooser.showChooser(title, parent, fileSelMode, filters,
                    isSave);
        } catch (HeadlessException e) {
            throw e;
        }
    }

    public Path showChooser(String title, Component parent,
                              int fileSelMode, List<FileFilter2> filters,
                              boolean isSave) {
        // chooserActions matters again after the dialog: only when it is non-null is the selected
        // FileFilter2 used for the extension.
        Settings5[] chooserActions = FileUtil.getSettings();

        setMultiSelectionEnabled(false);
        setFileSelectionMode(fileSelMode);
        // The accept-all filter is offered only when no filter list is given.
        setAcceptAllFileFilterUsed(filters == null);
        if (filters != null) {
            Iterator<FileFilter2> iterator = filters.iterator();
            // In both branches every filter is passed to setFileFilter in order, so the last one
            // ends up current. On this branch a non-null list must hold at least one filter,
            // because next() is called before hasNext() is checked.
            if (chooserActions == null) {
                setFileFilter(iterator.next());
            }
            while (iterator.hasNext()) {
                setFileFilter(iterator.next());
            }
        }
        int result = showDialog(parent, title);
        try {
            // Cancel, error or closing the dialog all yield null.
            if (result != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File selectedFile = getSelectedFile();
            FileFilter2 filter;
            // Any other case builds an all-extensions fallback filter and clears isSave, so no
            // extension is appended.
            if (getFileFilter() instanceof FileFilter2 && chooserActions != null) {
                filter = (FileFilter2) getFileFilter();
            } else {
                filter = new FileFilter2(labels[1], FileExtension.ALL);
                isSave = false; // We don't have the extension so don't touch it!
            }
            Path selectedPath = selectedFile.toPath();
            // Example: saving "notes" when none of the filter's extensions match returns
            // FileUtil.withExtension with the filter's first extension. A path that already has
            // one of them is returned as an absolute path.
            if (isSave && !FileUtil.hasExtension(selectedPath, filter.getExtensions())) {
                return FileUtil.withExtension(selectedPath,
                        filter.getExtensions()[0], true);
            }
            return selectedPath.toAbsolutePath();
        } catch (HeadlessException e) {
            throw e;
        }
    }

    @NonNull
    @Override
    public ChooserResult unsupportedChooser(ChooserContext chooser, File selectedFile, String filterString,
                                            List<ExtensionFilter> filters, Messages messages) {
        // Always throws ActivationException, so this provider never produces a ChooserResult.
        throw new ActivationException();
    }

    /**
     * A file picked in the chooser: as {@link #chooseFile(String, Path, String, Component, int, List, boolean)},
     * filtered by the extension filters' patterns ({@code *.xyz}). The program's chooser is its own
     * Swing chooser, so {@code nativeDialog} changes nothing.
     */
    public static Path choose(String title, Path dir, Component parent, boolean nativeDialog, int fileSelMode,
            List<ExtensionFilter> filters, boolean isSave) {
        // Example: filter "Images" with "*.png", "*.jpg" and "*" becomes a FileFilter2 "Images"
        // holding png and jpg. The "*" pattern is dropped, patterns without "*." are kept as they
        // are, and a filter left with no types is skipped.
        List<FileFilter2> fileFilters = new java.util.ArrayList<>();
        for (ExtensionFilter filter : filters) {
            List<FileExtension> types = new java.util.ArrayList<>();
            for (String pattern : filter.getExtensions()) {
                String ext = pattern.startsWith("*.") ? pattern.substring(2) : pattern;
                if (!ext.equals("*")) {
                    types.add(new FileExtension(ext));
                }
            }
            if (!types.isEmpty()) {
                fileFilters.add(new FileFilter2(filter.getDescription(), types.toArray(new FileExtension[0])));
            }
        }
        // If no filter survives, null is passed so the chooser shows its accept-all filter.
        return chooseFile(title, dir, null, parent, fileSelMode, fileFilters.isEmpty() ? null : fileFilters, isSave);
    }
}
