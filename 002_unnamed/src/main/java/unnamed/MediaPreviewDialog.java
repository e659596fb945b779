/*
 * Shows a modeless Swing preview of the items held by one media document: a list on the left and,
 * on the right, a card panel that switches between a still-image panel, an embedded JavaFX video
 * view and an empty-state label. Choosing a row runs valueChanged, then showItem, then playMedia,
 * which hops onto the JavaFX thread to swap the media player. The list is always rebuilt from
 * currentSource by refreshList after each add, remove or source change. The source is set through
 * setSource or by a single-document selection event, and cleared when the document is removed or
 * deleted. While the dialog is visible, key events arrive through the event bus.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.ModelListener;
import net.miginfocom.swing.MigLayout;

public class MediaPreviewDialog extends JDialog
implements
ListSelectionListener,
ModelListener,
KeyHandler,
KeyEventHandler
{
    private static final boolean DEBUG = false;
    /**
     * Single-selection list of the current source's items; its selection decides what the preview
     * pane shows.
     */
    private JList<PlaylistItem> trackList;
    private JSplitPane splitPane;
    private JScrollPane listScroll;
    /**
     * Remembers the last value applied by setDropEnabled, so a repeated call with the same value
     * does nothing.
     */
    private boolean dropEnabled;
    /**
     * Document whose items are listed; null means nothing is loaded, and refreshList then shows
     * the empty card.
     */
    private MediaDocument currentSource;
    /**
     * Full text last applied as the window title, including the localized prefix.
     */
    private String title = "";
    private JPanel detailPanel = new JPanel();
    private JToolBar toolBar;
    private JButton addButton;
    private JButton removeButton;
    private JButton refreshButton;
    private DefaultListModel<PlaylistItem> listModel;
    private JLabel titleLabel;
    BorderPane mediaPane;
    private final ImagePanel imagePanel;
    final JFXPanel fxPanel;
    /**
     * Current JavaFX player, or null; playMedia replaces it on the FX thread, and it is stopped
     * and disposed before being dropped.
     */
    private MediaPlayer mediaPlayer;
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final MediaView mediaView;
    private static final String VIDEO_CARD;
    private static final String EMPTY_CARD;
    private static final String IMAGE_CARD;
    static final FileNameExtensionFilter MEDIA_FILTER;
    /**
     * Created once per dialog and reattached by setDropEnabled; the constructor installs it on the
     * content pane.
     */
    private final DropTarget dropTarget = new PreviewDropHandler(this);
    private static final String[] STRINGS;

    // Decodes the class's string table from two encoded blocks of length-prefixed chunks.
    static {
        // Each pass cuts one chunk, XORs every char with key ^ mask, where the mask cycles over
        // seven values by position, and stores it interned in the next of the 83 slots. For the
        // first block at position 0 that is key 60 ^ mask 40 = 20.
        String[] strings = new String[83];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 26;
        // Starts at -1 because the loop increments offset first, so the first chunk begins at
        // index 0; later increments skip the length char that precedes each chunk.
        int offset = -1;
        int key = 60;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            // After a chunk, offset lands on a char that holds the next chunk's length; if the
            // block is used up, the second block is loaded once with its own first length and key.
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 24;
            offset = -1;
            key = 119;
            lastBlock = true;
        }
        STRINGS = strings;
        // The three card names come from fixed table slots; showItem selects cards with the same
        // slots (72, 22, 74).
        VIDEO_CARD = STRINGS[72];
        EMPTY_CARD = STRINGS[74];
        IMAGE_CARD = STRINGS[22];
        MEDIA_FILTER = new FileNameExtensionFilter(STRINGS[79], STRINGS[28], STRINGS[38], STRINGS[80], STRINGS[45], STRINGS[12], STRINGS[43]);
    }

    public void updateTitle(final String title) {
        // An empty title gives only the localized default caption; otherwise a localized prefix is
        // followed by the given name. A null title throws NullPointerException here.
        if (title.equals((Object) "")) {
            this.title = Messages.get(STRINGS[55], "");
            this.setTitle(this.title);
        }
        else {
            this.title = Messages.get(STRINGS[9], "") + title;
            this.setTitle(this.title);
        }
    }
    
    void openFile(final File file) {
        // The int returned by addFile is used as the list index to select, so it must be valid
        // against the list that refreshList rebuilds from the same source.
        final int start = this.currentSource.addFile(file.toPath(), false, true);
        this.refreshList();
        this.trackList.setSelectedIndex(start);
    }

    public MediaPreviewDialog(final Window parent) {
        super(parent, Dialog.ModalityType.MODELESS);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(STRINGS[6])));
        (this.toolBar = new JToolBar(0)).setFloatable(false);
        // The field names do not match the builders: addButton opens the file chooser,
        // removeButton runs removeSelected, and refreshButton reloads the selected image.
        this.addButton = this.createOpenButton();
        this.removeButton = this.createAddButton();
        this.refreshButton = this.createRemoveButton();
        if (this.addButton != null) {
            this.toolBar.add(this.addButton);
        }
        if (this.removeButton != null) {
            this.toolBar.add(this.removeButton);
        }
        if (this.refreshButton != null) {
            this.toolBar.add(this.refreshButton);
        }
        this.listModel = new DefaultListModel<PlaylistItem>();
        (this.trackList = new JList<PlaylistItem>(this.listModel)).setSelectionMode(0);
        this.trackList.setSelectedIndex(0);
        this.trackList.addListSelectionListener(this);
        this.trackList.setCellRenderer(new PlaylistCellRenderer());
        this.listScroll = new JScrollPane(this.trackList);
        this.imagePanel = new ImagePanel();
        this.detailPanel.setLayout(new MigLayout(STRINGS[1], STRINGS[30], STRINGS[2]));
        (this.splitPane = new JSplitPane(1, this.listScroll, this.detailPanel)).setOneTouchExpandable(true);
        this.splitPane.setDividerLocation(150);
        this.listScroll.setMinimumSize(new Dimension(100, 50));
        this.imagePanel.setMinimumSize(new Dimension(100, 200));
        this.titleLabel = new JLabel(STRINGS[54]);
        this.splitPane.setPreferredSize(new Dimension(700, 500));
        this.updateTitle("");
        this.getContentPane().add(STRINGS[40], this.toolBar);
        this.getContentPane().add(this.splitPane);
        this.getContentPane().setDropTarget(this.dropTarget);
        this.pack();
        // Close operation 1 hides the dialog instead of disposing it, so its state survives a
        // reopen.
        this.setDefaultCloseOperation(1);
        this.addWindowListener(new WindowCloser(this));
        // Creating the JFXPanel starts the JavaFX runtime, so it must come before the
        // Platform.runLater call below.
        this.fxPanel = new JFXPanel();
        // mediaPlayer is still null here, so the view starts empty until playMedia attaches a
        // player.
        this.mediaView = new MediaView(this.mediaPlayer);
        this.mediaPane = new BorderPane(this.mediaView);
        // The Scene is built on the FX thread; the view's fit size is bound to the pane and keeps
        // the aspect ratio, so video scales with the panel.
        Platform.runLater(() -> {
            final Scene scene = new Scene(this.mediaPane);
            this.mediaView.fitWidthProperty().bind((ObservableValue)this.mediaPane.widthProperty());
            this.mediaView.fitHeightProperty().bind((ObservableValue)this.mediaPane.heightProperty());
            this.mediaView.setPreserveRatio(true);
            this.fxPanel.setScene(scene);
            this.fxPanel.addComponentListener(new FxResizeListener(this));
            return;
        });
        this.cardLayout = new CardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        this.cardPanel.add((Component)this.imagePanel, STRINGS[15]);
        this.cardPanel.add(this.fxPanel, STRINGS[36]);
        final JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(new JLabel(STRINGS[64], 0), STRINGS[65]);
        this.cardPanel.add(labelPanel, STRINGS[66]);
        this.detailPanel.add(this.titleLabel, STRINGS[50]);
        this.detailPanel.add(this.cardPanel, STRINGS[24]);
        // Opens on the empty card, the slot also held by EMPTY_CARD, until a row is chosen.
        this.cardLayout.show(this.cardPanel, STRINGS[74]);
    }

    private JButton createOpenButton() {
        // The chooser opens in a directory taken from the string table, and the added files are
        // only kept when the type argument matches the value openFileChooser tests for.
        return this.createToolButton(new Messages(STRINGS[42]), actionEvent -> {
            this.openFileChooser(Messages.format(STRINGS[71], new Object[0]), STRINGS[46], STRINGS[82]);
            return;
        });
    }

    /**
     * Shared builder: one icon, a size of 32 and the given action; only the open button uses it.
     */
    private JButton createToolButton(final Messages messages, final ActionListener listener) {
        final List iconList = ButtonFactory.listOf(new String[] { STRINGS[17] });
        final JButton button = ButtonFactory.createButton(Messages.BUNDLE, iconList, STRINGS[75], "", null, messages, 32);
        button.addActionListener(listener);
        return button;
    }

    private JButton createAddButton() {
        final List iconList = ButtonFactory.listOf(new String[] { STRINGS[78] });
        // The action removes the selected row from the source through removeSelected.
        final JButton button = ButtonFactory.createButton(Messages.BUNDLE, iconList, STRINGS[14], "", null, new Messages(STRINGS[13]), 32);
        button.addActionListener(actionEvent -> this.removeSelected());
        return button;
    }

    private void dumpState() {
        // Swing-side facts are printed on the calling thread, while JavaFX node state is read
        // inside runLater because those nodes belong to the FX thread.
        System.out.println(STRINGS[25]);
        System.out.println(STRINGS[16]);
        System.out.println(STRINGS[31] + this.isVisible());
        System.out.println(STRINGS[7] + this.fxPanel.isShowing());
        System.out.println(STRINGS[76] + this.fxPanel.getParent().getClass().getSimpleName());
        System.out.println(STRINGS[20] + this.fxPanel.getWidth() + "" + this.fxPanel.getHeight());
        // getLocationOnScreen throws IllegalComponentStateException when the panel is not showing,
        // so this is only usable while the dialog is on screen.
        final Point fxLocation = this.fxPanel.getLocationOnScreen();
        System.out.println(STRINGS[49] + fxLocation);
        // Reports only the first visible card, then stops.
        for (final Component c : this.cardPanel.getComponents()) {
            if (c.isVisible()) {
                if (c == this.fxPanel) {
                    System.out.println(STRINGS[60]);
                }
                else if (c == this.imagePanel) {
                    System.out.println(STRINGS[47]);
                }
                else {
                    System.out.println(STRINGS[53]);
                }
                break;
            }
        }
        Platform.runLater(() -> {
            System.out.println(STRINGS[69]);
            if (this.mediaPlayer == null) {
                System.out.println(STRINGS[57]);
                System.out.println(STRINGS[8] + ((this.mediaView.getMediaPlayer() == null) ? STRINGS[32] : STRINGS[81]));
            }
            else {
                System.out.println(STRINGS[26] + this.mediaPlayer.hashCode() + "");
                System.out.println(STRINGS[44] + this.mediaPlayer.getStatus());
                if (this.mediaPlayer.getError() != null) {
                    System.out.println(STRINGS[61] + this.mediaPlayer.getError());
                }
                System.out.println(STRINGS[58] + ((this.mediaView.getMediaPlayer() == null) ? STRINGS[62] : (STRINGS[19] + this.mediaView.getMediaPlayer().hashCode())));
            }
            System.out.println(STRINGS[23] + this.mediaView.isVisible());
            System.out.println(STRINGS[0] + ((this.mediaView.getParent() != null) ? this.mediaView.getParent().getClass().getSimpleName() : STRINGS[33]));
            System.out.println(STRINGS[10] + this.mediaView.getScene());
            final Bounds bounds = this.mediaView.getLayoutBounds();
            System.out.println(STRINGS[39] + bounds.getWidth() + "" + bounds.getHeight());
            try {
                // localToScreen returns null when the view is not in a shown window; the try also
                // logs any exception instead of ending the dump.
                final Bounds screenBounds = this.mediaView.localToScreen(bounds);
                if (screenBounds != null) {
                    System.out.println(STRINGS[56] + screenBounds.getMinX() + STRINGS[37] + screenBounds.getMinY());
                    System.out.println(STRINGS[67] + screenBounds.getWidth() + "" + screenBounds.getHeight());
                }
                else {
                    System.out.println(STRINGS[35]);
                }
            }
            catch (Exception e2) {
                System.out.println(STRINGS[21] + e2.getMessage());
            }
            System.out.println(STRINGS[41] + this.mediaPane.getWidth() + "" + this.mediaPane.getHeight());
            System.out.println(STRINGS[29]);
        });
    }

    private void removeSelected() {
        // Does nothing when no row is selected (index -1) or no source is loaded.
        if (this.trackList == null || this.trackList.getSelectedIndex() == -1 || this.currentSource == null) {
            return;
        }
        final int row = this.trackList.getSelectedIndex();
        // The row index is passed straight to the source, so list order must match the source's
        // item order; refreshList keeps them aligned by rebuilding from getItems.
        this.currentSource.removeFile(row, true);
        this.refreshList();
    }

    private JButton createRemoveButton() {
        final List iconList = ButtonFactory.listOf(new String[] { STRINGS[5] });
        final JButton button = ButtonFactory.createButton(Messages.BUNDLE, iconList, STRINGS[63], "", null, new Messages(STRINGS[52]), 32);
        button.addActionListener(actionEvent -> {
            // Only image items react: the selected item's image is pushed into the image panel
            // again. The button does nothing for video or empty selections.
            if (this.getSelectedItem() instanceof ImageItem item) {
                this.imagePanel.setImage(item.getImage());
            }
        });
        return button;
    }

    private void openFileChooser(final String title, final String path, final String type) {
        final PathFileChooser chooser = new PathFileChooser();
        chooser.setCurrentDirectory(new File(path));
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(true);
        // Mode 0 allows files only; with the accept-all filter off, only the media filter is
        // offered.
        chooser.setFileSelectionMode(0);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MediaPreviewDialog.MEDIA_FILTER);
        // 0 is the approve option; cancel or error leaves the source untouched.
        if (chooser.showDialog(this, Messages.format(STRINGS[48], new Object[0])) == 0) {
            final List<File> coll = Arrays.asList(chooser.getSelectedFiles());
            if (type.equals(STRINGS[27])) {
                for (int i = 0; i < coll.size(); ++i) {
                    // Every chosen file is added first and the list is rebuilt only once
                    // afterwards.
                    this.currentSource.addFile(coll.get(i).toPath(), false, true);
                }
                this.refreshList();
            }
        }
    }
    
    private void showItem(final PlaylistItem item) {
        // media stays null for image and empty items, so the playMedia call below stops and
        // detaches any playing video.
        Media media = null;
        if (item instanceof VideoItem) {
            final VideoItem mitem = (VideoItem)item;
            media = mitem.getMedia();
            this.titleLabel.setText(STRINGS[51] + mitem.getName());
            this.titleLabel.setToolTipText(mitem.getPath().toString());
            this.imagePanel.setImage((BufferedImage)null);
            this.cardLayout.show(this.cardPanel, STRINGS[72]);
        }
        else if (item instanceof ImageItem) {
            final ImageItem iitem = (ImageItem)item;
            this.titleLabel.setText(STRINGS[73] + iitem.getName());
            this.titleLabel.setToolTipText(iitem.getPath().toString());
            this.imagePanel.setImage(iitem.getImage());
            this.cardLayout.show(this.cardPanel, STRINGS[22]);
        }
        else {
            // Covers a null item (no selection) as well as any other item type.
            this.imagePanel.setImage((BufferedImage)null);
            this.titleLabel.setText(Messages.format(STRINGS[77], new Object[0]));
            this.cardLayout.show(this.cardPanel, STRINGS[74]);
        }
        // 5 allows up to five restarts after errors; with the first try that makes at most six
        // players for one item.
        this.playMedia(media, 5);
    }

    private void playMedia(final Media media, final int remainingAttempts) {	
        // Any call from the Swing thread is queued to the FX thread, so all player creation and
        // disposal happens there.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> this.playMedia(media, remainingAttempts));
            return;
        }
        final String threadName = Thread.currentThread().getName();
        final String mediaSource = (media != null) ? media.getSource() : STRINGS[4];
        this.logDebug(threadName + STRINGS[34] + mediaSource);
        // The old player is stopped and disposed before a new one is made, so only one player
        // exists at a time.
        if (this.mediaPlayer != null) {
            this.logDebug(threadName + STRINGS[11] + this.mediaPlayer.hashCode());
            this.mediaPlayer.stop();
            this.mediaPlayer.dispose();
            this.mediaPlayer = null;
        }
        if (media != null) {
            this.logDebug(threadName + STRINGS[59] + media.getSource());
            final MediaPlayer player = this.mediaPlayer = new MediaPlayer(media);
            this.mediaPlayer.setOnError(() -> {
                // Errors from a player that has since been replaced are ignored. Otherwise a retry
                // runs with one fewer attempt: 5, 4, ... 0, and at 0 only a message is printed.
                if (player == this.mediaPlayer) {
                    System.err.println(STRINGS[3] + this.mediaPlayer.getError());
                    if (remainingAttempts > 0) {
                        this.playMedia(media, remainingAttempts - 1);
                    }
                    else {
                        System.err.println(STRINGS[70]);
                    }
                }
                return;
            });
            this.mediaView.setMediaPlayer(this.mediaPlayer);
            this.mediaPlayer.play();
            this.logDebug(threadName + STRINGS[18] + this.mediaPlayer.hashCode());
        }
        else {
            this.logDebug(threadName + STRINGS[68]);
            // A null media clears the view so no stale frame stays attached.
            this.mediaView.setMediaPlayer((MediaPlayer)null);
        }
    }

    private void logDebug(final String message) {
    }

    final void stopPlayer() {
        if (this.mediaPlayer != null) {
            // The reference is kept for the queued disposal because the field is cleared right
            // away on the calling thread.
            final MediaPlayer localRef = this.mediaPlayer;
            Platform.runLater(() -> {
                localRef.stop();
                localRef.dispose();
                return;
            });
            this.mediaPlayer = null;
        }
    }

    @Override
    public void valueChanged(final ListSelectionEvent evt) {
        // Skips intermediate events while the user drags across rows, so only the final selection
        // is previewed.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        this.showItem(this.getSelectedItem());
    }

    /**
     * Null when no row is selected, which showItem handles as the empty card.
     */
    private PlaylistItem getSelectedItem() {
        return this.trackList.getSelectedValue();
    }

    private void setDropEnabled(final boolean newDropEnable) {
        if (newDropEnable != this.dropEnabled) {
            this.dropEnabled = newDropEnable;
            if (this.dropEnabled) {
                this.getContentPane().setDropTarget(this.dropTarget);
            }
            else {
                this.getContentPane().setDropTarget(null);
            }
        }
    }

    private void refreshList() {
        // Captured before clearing so the same item can be reselected if the source still contains
        // it.
        final PlaylistItem previousItem = this.getSelectedItem();
        this.listModel.removeAllElements();
        if (this.currentSource == null) {
            this.showItem(null);
            return;
        }
        this.listModel.addAll(this.currentSource.getItems());
        // Reselects the previous item (scrolling to it), or else the first row; the explicit
        // showItem also updates the preview when the list is empty and no selection event fires.
        if (this.listModel.contains(previousItem)) {
            this.trackList.setSelectedValue(previousItem, true);
            this.showItem(this.getSelectedItem());
            return;
        }
        if (!this.listModel.isEmpty()) {
            this.trackList.setSelectedIndex(0);
        }
        this.showItem(this.getSelectedItem());
    }

    /**
     * Clears the source first so refreshList shows the empty card, then restores the default
     * title.
     */
    private void resetSource() {
        this.currentSource = null;
        this.refreshList();
        this.updateTitle("");
    }

    public void onSourceRemoved(final Graphic g) {
        // Identity comparison: only the exact document being previewed resets the dialog.
        if (this.currentSource == g) {
            this.resetSource();
        }
    }

    @Override
    public boolean handleKey(final KeyEvent e) {
        // Returns true for every key code. Only Delete (127) does anything, and only on
        // key-pressed (401), so the removal does not repeat on release or typed events.
        switch (e.getKeyCode()) {
            case 37:
            case 38:
            case 39:
            case 40: {
                return true;
            }
            default: {
                return true;
            }
            case 127: {
                if (e.getID() == 401) {
                    this.removeSelected();
                    break;
                }
                break;
            }
        }
        return true;
    }

    public void setSource(final MediaDocument src) {
        // Makes the dialog visible first so setVisible registers the key handler. src must be
        // non-null, since its name is read below.
        if (!this.isVisible()) {
            this.setVisible(true);
        }
        // Reset before assigning, so the previous source's items and player are cleared out first.
        this.resetSource();
        this.currentSource = src;
        this.refreshList();
        this.updateTitle(this.currentSource.getName());
        this.toFront();
    }

    @Override
    public void setVisible(final boolean aFlag) {
        // While visible, the dialog is registered with the event bus as a key handler; hiding it
        // unregisters it before the window state changes.
        if (aFlag) {
            EventBus.getInstance().register((KeyHandler)this);
        }
        else {
            EventBus.getInstance().unregister((KeyHandler)this);
        }
        super.setVisible(aFlag);
    }

    @Override
    public void onDocumentEvent(final DocumentEvent2 de) {
        switch (de.getType()) {
            // Any item deletion resets the dialog, whichever item was deleted.
            case ITEM_DELETED: {
                this.resetSource();
                break;
            }
        }
    }

    @Override
    public void onSelectionEvent(final SelectionEvent se) {
        switch (se.getType()) {
            case SELECTION_CHANGED: {
                Graphic firstGraphic = null;
                final Set<Graphic> selection = se.getSelection();
                // Only a selection of exactly one graphic that is a MediaDocument counts; an
                // empty, multiple or other-type selection leaves firstGraphic null.
                if (!CollectionUtil.isEmpty(selection) && selection.size() == 1) {
                    final Graphic newSelected = (Graphic) CollectionUtil.first(selection);
                    firstGraphic = ((newSelected instanceof MediaDocument) ? ((MediaDocument)newSelected) : null);
                }
                if (firstGraphic != null) {
                    this.addButton.setEnabled(true);
                    this.removeButton.setEnabled(true);
                    // The source switches only while the dialog is on screen and the document
                    // differs, so reselecting the same document keeps the current row.
                    if (this.isShowing() && this.currentSource != firstGraphic) {
                        this.setSource((MediaDocument)firstGraphic);
                    }
                }
                else if (this.isVisible()) {
                    // With no usable selection, a visible dialog disables the open and remove
                    // buttons, clears its title and source, and is disposed.
                    this.addButton.setEnabled(false);
                    this.removeButton.setEnabled(false);
                    this.updateTitle("");
                    if (!this.isVisible()) {
                        return;
                    }
                    this.resetSource();
                    this.dispose();
                }
                break;
            }
        }
    }
}
