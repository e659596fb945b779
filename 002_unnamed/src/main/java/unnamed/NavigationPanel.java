/*
 * Wraps an ExtendedCaptureSource viewer in a panel with a toolbar of four buttons and turns their
 * action commands into viewer and page operations. The constructor titles the viewer from the
 * initial page, hands it to the event bus, and lays out two flow-aligned button rows plus the
 * viewer. actionPerformed and applyNode branch on whether the static flags array, shared by every
 * instance, is null. That array is cleared at class load and set by any construction that finds a
 * current Diagnostics. Labels, keys and layout constraints come from a string table built at class
 * load.
 */
package unnamed;

import annotations.NonNull;
import geom.Point4;
import nav.Settings3;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class NavigationPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the page given at construction. applyNode, showHandCursor and setDefaultMode use it,
	 * whereas getPage and actionPerformed use the viewer's current page, which setPage changes.
	 */
	private AudioDevice page;
	private JPanel container;

	protected final ExtendedCaptureSource viewer;

	public @NonNull ExtendedCaptureSource getViewer() {
		return viewer;
	}

	public void setFitWidth(boolean enable) {
		viewer.setFitWidth(enable);
	}

	public void setFitHeight(boolean enable) {
		viewer.setFitHeight(enable);
	}

	private int buttonSize = 32;

	/**
	 * Both extents are multiplied by the viewer's zoom factor, so width 100 and height 40 at
	 * factor 1.5 reach the viewer as 150 and 60.
	 */
	public void drawScaled(Point4 point, CameraSolver solver, float width, float height) {
		if (viewer == null) {
			return;
		}
		float scale = viewer.getZoom().getFactor();
		viewer.draw(point, solver, width * scale, height * scale);
	}

	public void setPage(AudioDevice page) {
		this.viewer.setPage(page);
	}

	public AudioDevice getPage() {
		return viewer.getPage();
	}

	public PageItem2 getNode() {
		return viewer.getPageItem();
	}

	public double getScale() {
		return viewer.getScale();
	}

	public void setNode(PageItem2 osm) {
		viewer.select(osm);
	}

	public void applyNode(PageItem2 newNode) {
		int[] flags = getFlags();
		if (viewer != null) {
			// The answer is compared by reference with Boolean.valueOf(false), the cached
			// Boolean.FALSE, so only that instance counts as false. A separately allocated false
			// or null goes straight to the direct dispatch.
			Object response = page.getDispatcher().request(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, newNode);
			PropertyMap map = new PropertyMap();
			map.put(strings[27], viewer);
			map.put(strings[6], newNode);
			if (response == Boolean.valueOf(false)) {
				// On false the map is dispatched on a new single-thread executor. When flags is
				// non-null the method then carries on and dispatches the same map again on the
				// calling thread.
				ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.submit(() -> page.getDispatcher().dispatch(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, map));
				if (flags == null) {
					return;
				}
			}
			page.getDispatcher().dispatch(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, map);
		}
	}

	private int minSize = 200;
	private int maxSize = 400;
	private int size = 200;
	private int sizeStep = 100;
	private int sizeDelta = 100;

	public NavigationPanel(EventBus eventBus, PageItem2 initialNode, AudioDevice initialPage) {
		// viewer is assigned outside the try, so the final field is set even when building the
		// rest of the panel fails.
		this.viewer = new ExtendedCaptureSource(eventBus, ViewMode.AUTOMATIC, "");
		try {
			eventBus.register((BusListener) new ExtendedCaptureSource(eventBus, ViewMode.AUTOMATIC, ""));

			viewer.getDisplay().reset();

			viewer.showNode(initialNode, null, null);

			String relationName = initialPage != null ? initialPage.getName() : strings[30];
			String userName = initialPage != null ? initialPage.getOwnerName() : strings[31];
			viewer.setTitle(strings[11] + relationName);
			viewer.setSubtitle(strings[29] + userName);
			viewer.setLabelsVisible(true);
			eventBus.addViewer(viewer);
			page = initialPage;

			container = this;

			new Font(strings[35], Font.PLAIN, 3);

			setLayout(new BorderLayout());

			JPanel toolbar = new JPanel();
			toolbar.setLayout(new BorderLayout(0, 0));

			JPanel leftToolbar = new JPanel();
			leftToolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			toolbar.add(leftToolbar, strings[4]);

			JPanel rightToolbar = new JPanel();
			rightToolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			toolbar.add(rightToolbar, strings[13]);

			// Each button takes two icon names from registry getText calls on table strings. All
			// four buttons share this panel as their action listener, so actionPerformed tells
			// them apart only by the action command.
			List<String> iconNames1 = ButtonFactory.iconList(
					eventBus.getRegistry().getText((Object) strings[1], strings[14]),
					eventBus.getRegistry().getText((Object) strings[16], strings[32]));

			JButton backButton = ButtonFactory.createButton(Messages.DEFAULT, iconNames1, "", strings[17], null,
					new Messages(strings[5]), buttonSize);
			backButton.addMouseListener(new BackButtonMouseListener(this));
			backButton.addActionListener(this);
			leftToolbar.add(backButton);

			List<String> iconNames2 = ButtonFactory.iconList(
					eventBus.getRegistry().getText((Object) strings[7], strings[18]),
					eventBus.getRegistry().getText((Object) strings[9], strings[20]));

			JButton forwardButton = ButtonFactory.createButton(Messages.DEFAULT, iconNames2, "", strings[19], null,
					new Messages(strings[22]), buttonSize);
			forwardButton.addMouseListener(new BackButtonMouseListener(this));
			forwardButton.addActionListener(this);
			leftToolbar.add(forwardButton);

			List<String> iconNames3 = ButtonFactory.iconList(
					eventBus.getRegistry().getText((Object) strings[23], strings[26]),
					eventBus.getRegistry().getText((Object) strings[28], strings[25]));
			JButton zoomInButton = ButtonFactory.createButton(Messages.DEFAULT, iconNames3, "", strings[15], null,
					new Messages(strings[38]), buttonSize);
			zoomInButton.addMouseListener(new BackButtonMouseListener(this));
			zoomInButton.addActionListener(this);
			rightToolbar.add(zoomInButton);

			List<String> iconNames4 = ButtonFactory.iconList(
					eventBus.getRegistry().getText((Object) strings[21], strings[10]),
					eventBus.getRegistry().getText((Object) strings[39], strings[24]));
			JButton zoomOutButton = ButtonFactory.createButton(Messages.DEFAULT, iconNames4, "", strings[3], null,
					new Messages(strings[36]), buttonSize);
			zoomOutButton.addMouseListener(new BackButtonMouseListener(this));
			zoomOutButton.addActionListener(this);
			rightToolbar.add(zoomOutButton);

			add(toolbar, strings[37]);

			add(viewer, strings[0]);
		} catch (Exception e) {
			Log2.logger.error(strings[2]);
			Log2.logger.debug(Log2.stackTrace(e));
		}
		if (Diagnostics.current() != null) {
			setFlags(new int[1]);
		}
	}

	final void showHandCursor() {
		page.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void setDefaultMode() {
		page.setMode(Helper.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		int[] flags = getFlags();
		AudioDevice page = viewer.getPage();
		String command = actionEvent.getActionCommand();
		// strings[34] resets the view and, when flags is non-null, goes on to recentre like
		// strings[33]. strings[12] jumps to the resize step, and strings[8] jumps to logging and
		// marking the page changed. Any other command does nothing. With flags non-null, each step
		// falls through into the steps after it.
		refresh : {
			resize : {
				if (command.equals(strings[34])) {
					viewer.resetView();
					if (flags == null) {
						return;
					}
					Diagnostics.setFlags(new int[2]);
				} else if (command.equals(strings[12])) {
					break resize;
				} else if (command.equals(strings[8])) {
					break refresh;
				} else if (!command.equals(strings[33])) {
					return;
				}
				if (page == null) {
					return;
				}
				// Recentring needs a page, canvas settings with a center, and a successful
				// centerOn at the current scale. Any missing piece ends the action before the
				// refresh.
				Settings3 settings = page.getCanvas().getSettings();
				if ((settings == null) || (settings.getCenter() == null)) {
					return;
				}
				if (!viewer.centerOn(settings.getCenter().getX(), settings.getCenter().getY(), viewer.getScale())) {
					return;
				}
				revalidate();
				viewer.refreshView();
				if (flags == null) {
					return;
				}
			}
			if (page == null) {
				return;
			}
			// The delta flips at the bounds, so from size 200 with step 100 successive runs give
			// 300, 400, 300, 200, 300. The page is then set to a square of that size.
			if (this.size >= this.maxSize) {
				this.sizeDelta = (-this.sizeStep);
			}
			if (this.size <= this.minSize) {
				this.sizeDelta = this.sizeStep;
			}
			this.size += this.sizeDelta;
			page.setDimensions(this.size, this.size);
			revalidate();
			if (flags == null) {
				return;
			}
		}
		Log2.logger.debug(command);
		// page can be null here only on the strings[8] path, which skips the earlier null checks.
		if (page != null) {
			page.setChanged(true);
		}
		revalidate();
	}

	// Strings

	private static final String[] strings;
	static {
		// Decodes the string table from two encoded parts of length-prefixed chunks
		final String[] decoded = new String[40];
		int current = 0;
		String data = "";
		int dataLength = data.length();
		setFlags((int[]) null);
		// The first chunk is six characters long. After each chunk, the character at the next
		// position gives the following chunk's length, and the increment at the top of the loop
		// steps past that length character.
		int chunkLength = 6;
		int position = -1;
		int key = 27;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0 :
						mask = 52;
						break;
					case 1 :
						mask = 98;
						break;
					case 2 :
						mask = 54;
						break;
					case 3 :
						mask = 64;
						break;
					case 4 :
						mask = 92;
						break;
					case 5 :
						mask = 120;
						break;
					default :
						mask = 4;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[current++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
			} else if (!secondPart) {
				data = "";
				dataLength = data.length();
				chunkLength = 31;
				position = -1;
				key = 126;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
	
	// Int arrays

	private static int[] flags;

	public static void setFlags(final int[] flags) {
		NavigationPanel.flags = flags;
	}

	public static int[] getFlags() {
		return NavigationPanel.flags;
	}
}
