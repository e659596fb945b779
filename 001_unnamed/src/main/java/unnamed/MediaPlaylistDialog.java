/*
 * A modeless Swing dialog that lists the items of one media folder on the left and previews the
 * selected item on the right. A card layout switches between an image panel, an embedded JavaFX
 * media view and an empty card. A list selection goes through valueChanged to showItem, which sets
 * the info label and card and then hands the item's media, or null, to playMedia. playMedia runs
 * on the JavaFX thread and replaces the single shared MediaPlayer. The folder field is the shared
 * state: toolbar buttons, key presses, drops and bus events all rebuild the list from it through
 * refreshList or clearSelection.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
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

import net.miginfocom.swing.MigLayout;

/**
 * A non-modal dialog for viewing a list of images and videos. The user can
 * navigate using a JList on the left side.
 */
public class MediaPlaylistDialog extends JDialog
		implements ListSelectionListener, PlaylistListener, KeyHandler, StateListener {
	
	private static final boolean DEBUG = false;
	private JList<PlaylistItem> list;
	private JSplitPane splitPane;
	private JScrollPane listScroll;
	/** Whether the drop target is currently installed on the content pane. */
	private boolean dropEnabled = false;
	/**
	 * Folder whose items fill the list. While it is null, chooseFiles and removeSelected do
	 * nothing and refreshList leaves the list empty and shows the empty card.
	 */
	private MediaFolder folder;
	private String title = "";
	private JPanel contentPanel = new JPanel();
	private JToolBar toolBar;
	private JButton openButton;
	private JButton deleteButton;
	private JButton actionButton;
	private DefaultListModel<PlaylistItem> listModel;
	private JLabel infoLabel;
	BorderPane videoPane;
	private final ImagePanel imagePanel;
	final JFXPanel fxPanel;
	/**
	 * The one live player. playMedia stops and disposes it before creating the next, and
	 * stopPlayer clears the field at once and queues its disposal on the FX thread.
	 */
	private MediaPlayer player;
	private final CardLayout cardLayout;
	private final JPanel cardPanel;
	private final MediaView mediaView;
	private static final String imageCardName;
	private static final String mediaCardName;
	private static final String emptyCardName;
	/**
	 * Passed as the only filter in chooseFiles; it is built in the static initializer from a
	 * description followed by six extensions.
	 */
	static final FileNameExtensionFilter mediaFileFilter;
	private final DropTarget dropTarget = new DropHandler2(this);

	/**
	 * An empty name sets the title from one message key. When RuntimeState.flag() returns null,
	 * control falls through, and the title is rebuilt from the prefix key with nothing appended. A
	 * null name throws on equals.
	 */
	public void updateTitle(final String name) {
		String s = RuntimeState.flag();
		while (true) {
			if (name.equals("")) {
				this.title = Messages.get(stringTable[42], "");
				if (s != null) {
					this.setTitle(this.title);
					return;
				}
			}
			this.title = String.valueOf(Messages.get(stringTable[67], "")) + name;
			this.setTitle(this.title);
			return;
		}
	}

	/**
	 * The index returned by addFile is selected after the rebuild, so valueChanged then shows the
	 * new file. This needs a non-null folder.
	 */
	void loadFile(final File file) {
		final int index = this.folder.addFile(file.toPath(), false, true);
		this.refreshList();
		this.list.setSelectedIndex(index);
	}

	/**
	 * The Swing layout is built and packed first. The JavaFX scene is then set up asynchronously,
	 * and finally the card panel is added to the content panel.
	 */
	public MediaPlaylistDialog(final Window window) {
		super(window, Dialog.ModalityType.MODELESS);
		this.setIconImage(
				Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(stringTable[63])));
		this.toolBar = new JToolBar(0);
		this.toolBar.setFloatable(false);
		this.openButton = this.createOpenButton();
		this.deleteButton = this.createDeleteButton();
		this.actionButton = this.createActionButton();
		if (this.openButton != null) {
			this.toolBar.add(this.openButton);
		}
		if (this.deleteButton != null) {
			this.toolBar.add(this.deleteButton);
		}
		if (this.actionButton != null) {
			this.toolBar.add(this.actionButton);
		}
		this.listModel = new DefaultListModel<PlaylistItem>();
		this.list = new JList<>(this.listModel);
		// Mode 0 is single selection, so getSelectedValue names the only selected item.
		this.list.setSelectionMode(0);
		// The model is still empty here, so JList ignores this index.
		this.list.setSelectedIndex(0);
		this.list.addListSelectionListener(this);
		this.list.setCellRenderer(new PlaylistCellRenderer());
		this.listScroll = new JScrollPane(this.list);
		this.imagePanel = new ImagePanel();
		this.contentPanel
				.setLayout(new MigLayout(stringTable[78], stringTable[14], stringTable[7]));
		(this.splitPane = new JSplitPane(1, this.listScroll, this.contentPanel))
				.setOneTouchExpandable(true);
		this.splitPane.setDividerLocation(150);
		this.listScroll.setMinimumSize(new Dimension(100, 50));
		this.imagePanel.setMinimumSize(new Dimension(100, 200));
		this.infoLabel = new JLabel(stringTable[11]);
		this.splitPane.setPreferredSize(new Dimension(700, 500));
		this.updateTitle("");
		this.getContentPane().add(stringTable[75], this.toolBar);
		this.getContentPane().add(this.splitPane);
		this.getContentPane().setDropTarget(this.dropTarget);
		this.pack();
		// Closing the window hides the dialog (mode 1) instead of disposing it.
		this.setDefaultCloseOperation(1);
		this.addWindowListener(new CloseLaterListener(this));
		// Creating the JFXPanel starts the JavaFX runtime, so it must come before the
		// Platform.runLater call below.
		this.fxPanel = new JFXPanel();
		// The player is still null, so the view starts without media until playMedia sets one.
		this.mediaView = new MediaView(this.player);
		this.videoPane = new BorderPane(this.mediaView);
		// The scene is created on the FX thread. Binding the fit size to the pane and preserving
		// the ratio makes the video scale with the panel without distortion.
		Platform.runLater(() -> {
			final Scene scene = new Scene(this.videoPane);
			this.mediaView.fitWidthProperty()
					.bind(this.videoPane.widthProperty());
			this.mediaView.fitHeightProperty()
					.bind(this.videoPane.heightProperty());
			this.mediaView.setPreserveRatio(true);
			this.fxPanel.setScene(scene);
			this.fxPanel.addComponentListener(new FxResizeListener(this));
		});
		this.cardLayout = new CardLayout();
		(this.cardPanel = new JPanel(this.cardLayout)).add(this.imagePanel, stringTable[8]);
		this.cardPanel.add(this.fxPanel, stringTable[82]);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(stringTable[27], 0), stringTable[54]);
		this.cardPanel.add(panel, stringTable[76]);
		this.contentPanel.add(this.infoLabel, stringTable[43]);
		this.contentPanel.add(this.cardPanel, stringTable[32]);
		// Starts on the same card that showItem uses when nothing is selected.
		this.cardLayout.show(this.cardPanel, stringTable[29]);
	}

	/**
	 * The chooser gets a message as its title and two table entries as its start directory and
	 * mode; chooseFiles adds files only for one particular mode value.
	 */
	private JButton createOpenButton() {
		return this.createToolButton(
				new Messages(stringTable[18]), e -> {
					this.chooseFiles(Messages.get(stringTable[9], new Object[0]), stringTable[4],
							stringTable[6]);
				});
	}

	/**
	 * Wraps the ButtonFactory call so that the caller supplies only the message and the click
	 * action.
	 */
	private JButton createToolButton(final Messages message, final ActionListener actionListener) {
		JButton button = ButtonFactory.createButton(Messages.DEFAULT,
				ButtonFactory.listOf(new String[] { stringTable[64] }), stringTable[80],
				"", null, message, 32);
		button.addActionListener(actionListener);
		return button;
	}

	private JButton createDeleteButton() {
		final JButton button = ButtonFactory.createButton(Messages.DEFAULT,
				ButtonFactory.listOf(new String[] { stringTable[81] }), stringTable[38],
				"", null, new Messages(stringTable[21]), 32);
		// The button delegates to removeSelected, the same path the Delete key takes.
		button.addActionListener(e -> this.removeSelected());
		return button;
	}

	/**
	 * Prints the Swing-side state on the calling thread, then queues a second report that reads
	 * the JavaFX nodes and the player on the FX thread.
	 */
	private void logDiagnostics() {
		System.out.println(stringTable[79]);
		final String s = RuntimeState.flag();
		System.out.println(stringTable[22]);
		System.out.println(stringTable[74] + this.isVisible());
		System.out.println(stringTable[56] + this.fxPanel.isShowing());
		System.out.println(stringTable[25] + this.fxPanel.getParent().getClass().getSimpleName());
		System.out.println(stringTable[58] + this.fxPanel.getWidth() + "" + this.fxPanel.getHeight());
		System.out.println(stringTable[13] + this.fxPanel.getLocationOnScreen());
		final Component[] components = this.cardPanel.getComponents();
		// Each visible card is reported. When the flag is non-null the loop stops after the first
		// visible component; otherwise the generic line also prints after the panel-specific one.
		for (int length = components.length, i = 0; i < length; ++i) {
			final Component component = components[i];
			if (component.isVisible()) {
				if (component == this.fxPanel) {
					System.out.println(stringTable[48]);
					if (s != null) {
						break;
					}
				}
				if (component == this.imagePanel) {
					System.out.println(stringTable[19]);
					if (s != null) {
						break;
					}
				}
				System.out.println(stringTable[15]);
				if (s != null) {
					break;
				}
			}
		}
		Platform.runLater(() -> {
			final String state = RuntimeState.flag();
			System.out.println(stringTable[16]);
			// When there is no player and the flag is non-null, the labelled block is left early
			// and the player details are skipped.
			playerInfo: {
				if (this.player == null) {
					System.out.println(stringTable[30]);
					System.out.println(stringTable[45] + ((this.mediaView.getMediaPlayer() == null) ? stringTable[5] : stringTable[44]));
					if (state != null) {
						break playerInfo;
					}
				}
				System.out.println(stringTable[23] + this.player.hashCode() + "");
				System.out.println(stringTable[1] + this.player.getStatus());
				if (this.player.getError() != null) {
					System.out.println(stringTable[46] + this.player.getError());
				}
				System.out.println(stringTable[55] + ((this.mediaView.getMediaPlayer() == null) ? stringTable[73] : (stringTable[34] + this.mediaView.getMediaPlayer().hashCode())));
			}
			System.out.println(stringTable[2] + this.mediaView.isVisible());
			System.out.println(stringTable[31] + ((this.mediaView.getParent() == null) ? stringTable[68]
					: this.mediaView.getParent().getClass().getSimpleName()));
			System.out.println(stringTable[0] + this.mediaView.getScene());
			final Bounds layoutBounds = this.mediaView.getLayoutBounds();
			System.out.println(stringTable[77] + layoutBounds.getWidth() + "" + layoutBounds.getHeight());
			try {
				// localToScreen returns null when the view is not in a shown window, so both
				// outcomes are printed. The catch lets the remaining lines still print.
				final Bounds localToScreen = this.mediaView.localToScreen(layoutBounds);
				if (localToScreen != null) {
					System.out.println(stringTable[26] + localToScreen.getMinX() + stringTable[72] + localToScreen.getMinY());
					System.out.println(stringTable[40] + localToScreen.getWidth() + "" + localToScreen.getHeight());
					if (state == null) {
						System.out.println(stringTable[20]);
					}
				} else {
					System.out.println(stringTable[20]);
				}
			}
			catch (Exception ex2) {
				System.out.println(stringTable[50] + ex2.getMessage());
			}
			System.out.println(stringTable[51] + this.videoPane.getWidth() + "" + this.videoPane.getHeight());
			System.out.println(stringTable[47]);
		});
	}

	/**
	 * The loop body runs at most once. Nothing happens without both a selection and a folder. The
	 * list index is used as the folder index, which holds because refreshList fills the model from
	 * getItems in order.
	 */
	private void removeSelected() {
		while (this.list != null) {
			if (this.list.getSelectedIndex() != -1) {
				if (this.folder != null) {
					final int selectedIndex = this.list.getSelectedIndex();
					this.folder.removeItem(selectedIndex, true);
					this.refreshList();
					return;
				}
			}
			return;
		}
	}

	private JButton createActionButton() {
		final JButton button = ButtonFactory.createButton(Messages.DEFAULT,
				ButtonFactory.listOf(new String[] { stringTable[69] }), stringTable[65],
				"", null, new Messages(stringTable[37]), 32);
		button.addActionListener(e -> {
			// Reloads the image of a selected image item into the panel. For a video or an empty
			// selection, a click does nothing.
			if (this.getSelectedItem() instanceof ImageItem imageItem) {
				this.imagePanel.setImage(imageItem.getImage());
			}
		});
		return button;
	}

	/**
	 * Returns early without a folder. Otherwise it offers a multi-select, files-only chooser
	 * limited to the media filter, and accepts the result only when showDialog returns 0
	 * (approve).
	 */
	private void chooseFiles(final String title, final String pathname, final String s) {
		RuntimeState.flag();
		if (this.folder == null) {
			return;
		}
		final MediaFileChooser fileChooser = new MediaFileChooser();
		fileChooser.setCurrentDirectory(new File(pathname));
		fileChooser.setDialogTitle(title);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(0);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(MediaPlaylistDialog.mediaFileFilter);
		if (fileChooser.showDialog(this, Messages.get(stringTable[71], new Object[0])) == 0) {
			final List<File> list = Arrays.asList(fileChooser.getSelectedFiles());
			// Files are added only in one particular mode. Each file is added without a refresh,
			// and the list is rebuilt once afterwards, which keeps the earlier selection if it is
			// still present.
			if (s.equals(stringTable[35])) {
				for (int i = 0; i < list.size(); ++i) {
					this.folder.addFile(list.get(i).toPath(), false, true);
				}
				this.refreshList();
			}
		}
	}

	/**
	 * Only a VideoItem yields non-null media. Every path ends in playMedia, so picking an image or
	 * nothing stops any running video. The retry budget of 5 allows up to six playback attempts.
	 */
	private void showItem(final PlaylistItem playlistItem) {
		final String s = RuntimeState.flag();
		Media media = null;
		if (playlistItem instanceof VideoItem videoItem) {
			media = videoItem.getMedia();
			this.infoLabel.setText(stringTable[61] + videoItem.getName());
			this.infoLabel.setToolTipText(videoItem.getPath().toString());
			this.imagePanel.setImage((BufferedImage) null);
			this.cardLayout.show(this.cardPanel, stringTable[12]);
		} else {
			if (playlistItem instanceof ImageItem imageItem) {
				this.infoLabel.setText(stringTable[62] + imageItem.getName());
				this.infoLabel.setToolTipText(imageItem.getPath().toString());
				this.imagePanel.setImage(imageItem.getImage());
				this.cardLayout.show(this.cardPanel, stringTable[39]);
				// With the flag set, the image card is kept. When it is null, control falls
				// through to the empty-state lines below.
				if (s != null) {
					this.playMedia(media, 5);
					return;
				}
			}
			this.imagePanel.setImage((BufferedImage) null);
			this.infoLabel.setText(Messages.get(stringTable[49], new Object[0]));
			this.cardLayout.show(this.cardPanel, stringTable[29]);
		}
		this.playMedia(media, 5);
	}

	/**
	 * MediaPlayer and MediaView are only touched on the FX thread, so a call from any other thread
	 * is re-posted there with the same arguments.
	 */
	private void playMedia(final Media media, final int n) {
		final String s = RuntimeState.flag();
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> this.playMedia(media, n));
			return;
		}
		final String name = Thread.currentThread().getName();
		final String s2 = (media != null) ? media.getSource() : stringTable[66];
		this.logMessage("" + name + stringTable[36] + s2);
		// The old player is stopped and disposed before the new one is created, so at most one
		// holds the media at a time.
		if (this.player != null) {
			this.logMessage("" + name + stringTable[10] + this.player.hashCode());
			this.player.stop();
			this.player.dispose();
			this.player = null;
		}
		if (media != null) {
			this.logMessage("" + name + stringTable[53] + media.getSource());
			final MediaPlayer mediaPlayer = this.player = new MediaPlayer(media);
			// on error, retry with the same media while attempts remain
			this.player.setOnError(() -> {
				final String s3 = RuntimeState.flag();
				if (mediaPlayer == this.player) {
					System.err.println(stringTable[33] + this.player.getError());
					if (n > 0) {
						this.playMedia(media, n - 1);
						if (s3 != null) {
							return;
						}
					}
					// Reached when no attempts remain, or after a retry when the flag is null.
					System.err.println(stringTable[24]);
				}
			});
			this.mediaView.setMediaPlayer(this.player);
			this.player.play();
			this.logMessage("" + name + stringTable[52] + this.player.hashCode());
			if (s != null) {
				return;
			}
		}
		// Reached when media is null. When the flag is null it is also reached after a player has
		// started, and the view is then detached from that player.
		this.logMessage("" + name + stringTable[60]);
		this.mediaView.setMediaPlayer(null);
	}

	/** Logging is disabled; messages are discarded. */
	private void logMessage(final String s) {
	}

	/**
	 * The player is captured in a local variable, so the queued task disposes exactly that
	 * instance even though the field is cleared right away on the calling thread.
	 */
	final void stopPlayer() {
		final MediaPlayer mediaPlayer = this.player;
		if (mediaPlayer != null) {
			Platform.runLater(() -> {
				mediaPlayer.stop();
				mediaPlayer.dispose();
			});
			this.player = null;
		}
	}

	@Override
	public void valueChanged(final ListSelectionEvent listSelectionEvent) {
		// Intermediate events during a drag or keyboard change are skipped, so showItem runs once
		// per settled selection. A cleared selection passes null and shows the empty card.
		if (!listSelectionEvent.getValueIsAdjusting()) {
			this.showItem(this.getSelectedItem());
		}
	}

	private PlaylistItem getSelectedItem() {
		// Returns null when nothing is selected.
		return this.list.getSelectedValue();
	}

	/**
	 * Does nothing if the state is unchanged. After installing the target with a null flag,
	 * control falls through and the target is removed again.
	 */
	private void setDropEnabled(final boolean b) {
		String s = RuntimeState.flag();
		Label_0053: {
			if (b == this.dropEnabled) {
				break Label_0053;
			}
			this.dropEnabled = b;
			if (b) {
				this.getContentPane().setDropTarget(this.dropTarget);
				if (s != null) {
					break Label_0053;
				}
			}
			this.getContentPane().setDropTarget(null);
		}
	}

	/**
	 * The selection is read before the model is cleared, because clearing it clears the selection.
	 * For example, if the selected item of three is removed from the folder, it is no longer
	 * contained and selection moves to index 0.
	 */
	private void refreshList() {
		final String s = RuntimeState.flag();
		final PlaylistItem selectedItem = this.getSelectedItem();
		this.listModel.removeAllElements();
		if (this.folder == null) {
			this.showItem((PlaylistItem) null);
			return;
		}
		this.listModel.addAll(this.folder.getItems());
		// contains compares with equals, so an equal item restores the selection even if it is a
		// different instance.
		if (this.listModel.contains(selectedItem)) {
			this.list.setSelectedValue(selectedItem, true);
			if (s != null) {
				this.showItem(this.getSelectedItem());
				return;
			}
		}
		// An empty folder leaves no selection, and showItem then receives null.
		if (!this.listModel.isEmpty()) {
			this.list.setSelectedIndex(0);
		}
		this.showItem(this.getSelectedItem());
	}

	/**
	 * Dropping the folder first makes refreshList empty the list and stop playback before the
	 * title resets.
	 */
	private void clearSelection() {
		this.folder = null;
		this.refreshList();
		this.updateTitle("");
	}

	/**
	 * Compares by identity, so only the folder currently shown clears the dialog.
	 */
	public void onRemoved(final ActionTarget actionTarget) {
		if (this.folder == actionTarget) {
			this.clearSelection();
		}
	}

	/**
	 * Returns true for every key code. Only Delete (127) acts, and only on key-pressed events
	 * (401), so the release of the same key does not remove a second item.
	 */
	@Override
	public boolean handleKey(final KeyEvent keyEvent) {
		while (true) {
			switch (keyEvent.getKeyCode()) {
				case 37:
				case 38:
				case 39:
				case 40: {
					return true;
				}
				case 127: {
					if (keyEvent.getID() == 401) {
						this.removeSelected();
					}
					return true;
				}
				default: {
					return true;
				}
			}
		}
	}

	/**
	 * The dialog is shown first. Clearing before assigning stops playback and empties the list
	 * before the new items load. A null folder throws at getName.
	 */
	public void setFolder(final MediaFolder folder) {
		while (true) {
			if (!this.isVisible()) {
				this.setVisible(true);
			}
			this.clearSelection();
			this.folder = folder;
			this.refreshList();
			this.updateTitle(this.folder.getName());
			this.toFront();
			return;
		}
	}

	/**
	 * Registers for key events while shown and unregisters when hidden. With a null flag, it
	 * unregisters right after registering.
	 */
	@Override
	public void setVisible(final boolean b) {
		final String s = RuntimeState.flag();
		if (b) {
			EventBus.getInstance().register((KeyHandler) this);
			if (s == null) {
				EventBus.getInstance().unregister((KeyHandler) this);
			}
		} else {
			EventBus.getInstance().unregister((KeyHandler) this);
		}
		super.setVisible(b);
	}

	/**
	 * Any deletion event clears the dialog, whichever folder it concerns. All other event types
	 * are ignored.
	 */
	@Override
	public void onEventFired(final FolderEvent folderEvent) {
		switch (folderEvent.getType()) {
			case ITEM_DELETED: {
				this.clearSelection();
				return;
			}
			default: {
				return;
			}
		}
	}

	/**
	 * Only a selection of exactly one MediaFolder counts. That enables the buttons and switches
	 * folders if the dialog is showing a different one. Anything else, such as two selected items,
	 * disables the buttons and clears and disposes a visible dialog.
	 */
	@Override
	public void onStateChanged(final SelectionEvent selectionEvent) {
		final String s = RuntimeState.flag();
		final SelectionEventType type = selectionEvent.getType();
		switch (type) {
			case SELECTION_CHANGED: {
				MediaFolder folder = null;
				final Set items = selectionEvent.getItems();
				if (!CollectionUtil.isEmpty(items) && items.size() == 1) {
					final ActionTarget target = (ActionTarget) CollectionUtil.first(items);
					folder = target instanceof MediaFolder ? (MediaFolder) target : null;
				}
				if (folder != null) {
					this.openButton.setEnabled(true);
					this.deleteButton.setEnabled(true);
					if (!this.isShowing() || this.folder == folder) {
						break;
					}
					this.setFolder(folder);
					if (s != null) {
						break;
					}
				}
				if (this.isVisible()) {
					this.openButton.setEnabled(false);
					this.deleteButton.setEnabled(false);
					this.updateTitle("");
					if (!this.isVisible()) {
						return;
					}
					this.clearSelection();
					this.dispose();
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Holds all titles, labels, card names and filter entries by fixed index, and is filled once
	 * in the static initializer.
	 */
	private static final String[] stringTable;

	static {
		// Builds the 83 entries from two stored parts. Each part is split into chunks, and each
		// character is XORed with the part's key combined with a mask that repeats every seven
		// positions.
		final String[] table = new String[83];
		int count = 0;
		String data = "";
		int length = "".length();
		int chunkLength = 26;
		int index = -1;
		int key = 66;
		boolean lastPart = false;
		// the table is stored in two parts, each decoded with its own key
		while (true) {
			++index;
			final char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0: {
						mask = 115;
						break;
					}
					case 1: {
						mask = 64;
						break;
					}
					case 2: {
						mask = 94;
						break;
					}
					case 3: {
						mask = 109;
						break;
					}
					case 4: {
						mask = 85;
						break;
					}
					case 5: {
						mask = 29;
						break;
					}
					default: {
						mask = 40;
						break;
					}
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				++pos;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			index += chunkLength;
			// The character that follows each chunk gives the next chunk's length. When a part
			// runs out, the second part is loaded with its own key, and the loop ends after that
			// part.
			if (index < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = "".length();
			chunkLength = 9;
			index = -1;
			key = 104;
			lastPart = true;
		}
		// Assigned only after every entry is filled, because the card names and the file filter
		// below read from the table.
		stringTable = table;
		imageCardName = stringTable[39];
		mediaCardName = stringTable[12];
		emptyCardName = stringTable[29];
		mediaFileFilter = new FileNameExtensionFilter(stringTable[70], stringTable[41], stringTable[3],
				stringTable[17], stringTable[59], stringTable[57], stringTable[28]);
	}
}
