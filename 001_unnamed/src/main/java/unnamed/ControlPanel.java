/*
 * Wraps a ProjectCapture view in a Swing panel with a row of four buttons above it, and passes
 * display, scene, selection and zoom calls straight through to that view. The constructor builds
 * and loads the view, titles it from the container's city and domain names, and registers it with
 * the application. It then lays out two buttons on the left and two on the right in a BorderLayout
 * strip. Each button reports back to actionPerformed, which maps its action command to one of four
 * steps: clear, zoom to the picked target, resize the container, or switch it to full view. A
 * static counter shared by all instances decides whether several methods stop after one step or go
 * on.
 */
package unnamed;

import annotations.NonNull;
import geometry.ClipPlane;
import scene.RuntimeFlags;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ControlPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Container given to the constructor; setHandCursor and setDefaultMode act on it only when it
	 * is non-null.
	 */
	private AudioSource view;
	private JPanel self;

	private int buttonSize = 32;
	private int minWidth = 200;
	private int maxWidth = 400;
	/**
	 * Current container size for the resize action. It starts at minWidth and moves by step, which
	 * is (400 - 200) / 2 = 100, so the size bounces 200, 300, 400, 300, 200, 300 and so on.
	 */
	private int width = minWidth;
	private int step = (maxWidth - minWidth) / 2;
	private int delta = step;

	@NonNull
	public ProjectCapture getView() {
		return view2;
	}

	public void setDisplayed(boolean visible) {
		view2.setDisplayed(visible);
	}

	public void setInteractive(boolean interactive) {
		view2.setInteractive(interactive);
	}

	public void render(ClipPlane imageClipPlane, Camera vertexGraph,
			float _xLat, float _xLon) {
		if (view2 == null)
			return;
		// Lat and lon are multiplied by the display's scale before rendering; for example 10 and
		// 20 at scale 2 become 20 and 40.
		float scale = view2.getDisplay().getScale();
		view2.render(imageClipPlane, vertexGraph, _xLat * scale, _xLon * scale);
	}

	public void setScene(AudioSource container) {
		view2.setScene(container);
	}

	public AudioSource getScene() {
		return view2.getScene();
	}

	public Command2 getSelection() {
		return view2.getSelection();
	}

	public double getZoom() {
		return view2.getZoom();
	}

	public void setSelection(Command2 selection) {
		view2.setSelection(selection);
	}

	public void applyNodeInSiteLevelComponent(Command2 selection) {
		int counterValue = getCounter();
		if (view2 != null) {
			// Asks the event bus first. The identity test below matches only the cached
			// Boolean.FALSE instance, such as an autoboxed false.
			Object obj = view2
					.getEventBus()
					.request(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, selection);
			PropertyMap props = new PropertyMap();
			props.put(TEXTS[39], view2);
			props.put(TEXTS[6], selection);
			if (obj == Boolean.valueOf(false)) {
				// On a false answer the event goes out on a new single-thread executor. With a
				// zero counter that is the only dispatch; otherwise the synchronous dispatch below
				// sends the same props a second time.
				Executors.newSingleThreadExecutor().submit(
						() -> view2.getEventBus().dispatch(
								EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
								props));
				if (counterValue == 0) {
					return;
				}
			}
			view2.getEventBus().dispatch(EditorEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT,
					props);
		}
	}

	protected final ProjectCapture view2;

	public ControlPanel(final Application2 app, Command2 newSelection,
			AudioSource container) {
		int counterValue = getCounter();

		view2 = new ProjectCapture(app, ViewMode.AUTOMATIC, "");

		try {
			// A second, separate ProjectCapture is created just to listen for item changes; it is
			// not the view shown in the panel.
			final ItemChangeListener viewClipPlaneChangeListener = new ProjectCapture(
					app, ViewMode.AUTOMATIC, "");
			app.addItemChangeListener(viewClipPlaneChangeListener);
			view2.getController().reset();
			view2.load(newSelection, null, null);
			// A null container falls back to two fixed texts for the title and description.
			String cityName = container != null ? container.getCityName() : TEXTS[9];
			String domainName = container != null ? container.getDomainName() : TEXTS[13];
			view2.setTitle(TEXTS[36] + cityName);
			view2.setDescription(TEXTS[34] + domainName);
			view2.setInfoVisible(true);
			app.registerView(view2);
			view = container;
			self = this;
			new Font(TEXTS[17], Font.PLAIN, 3);
			setLayout(new BorderLayout());
			JPanel horizontalTopPanel = new JPanel();
			horizontalTopPanel.setLayout(new BorderLayout(0, 0));
			JPanel leftTopPanel = new JPanel();
			leftTopPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			horizontalTopPanel.add(leftTopPanel, TEXTS[5]);
			JPanel rightTopPanel = new JPanel();
			rightTopPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			horizontalTopPanel.add(rightTopPanel, TEXTS[16]);
			List icon1 = ButtonFactory.iconList(app.resources().getText((Object) TEXTS[14],
					TEXTS[23]),
					app.resources().getText((Object) TEXTS[0], TEXTS[20]));
			JButton closeButton = ButtonFactory.createButton(Messages.EMPTY,
					icon1, "", TEXTS[26], null,
					new Messages(TEXTS[18]),
					buttonSize);
			closeButton.addMouseListener(new CloseButtonHoverListener(this));
			closeButton.addActionListener(this);
			leftTopPanel.add(closeButton);
			List icon2 = ButtonFactory.iconList(app.resources().getText((Object) TEXTS[29],
					TEXTS[10]),
					app.resources().getText((Object) TEXTS[21], TEXTS[27]));
			JButton findButton = ButtonFactory.createButton(Messages.EMPTY, icon2,
					"", TEXTS[1], null,
					new Messages(TEXTS[25]),
					buttonSize);
			findButton.addMouseListener(new FindButtonHoverListener(this));
			findButton.addActionListener(this);
			leftTopPanel.add(findButton);
			List icon3 = ButtonFactory.iconList(app.resources().getText((Object) TEXTS[15],
					TEXTS[3]),
					app.resources().getText((Object) TEXTS[33], TEXTS[31]));
			JButton restoreButton = ButtonFactory.createButton(Messages.EMPTY,
					icon3, "", TEXTS[7], null,
					new Messages(TEXTS[32]),
					buttonSize);
			restoreButton.addMouseListener(new RestoreButtonHoverListener(this));
			restoreButton.addActionListener(this);
			rightTopPanel.add(restoreButton);
			List icon4 = ButtonFactory.iconList(app.resources().getText((Object) TEXTS[24],
					TEXTS[19]),
					app.resources().getText((Object) TEXTS[12], TEXTS[11]));
			JButton maximizeButton = ButtonFactory
					.createButton(Messages.EMPTY, icon4, "",
							TEXTS[8], null,
							new Messages(TEXTS[38]),
							buttonSize);
			maximizeButton.addMouseListener(new MaximizeButtonHoverListener(this));
			maximizeButton.addActionListener(this);
			rightTopPanel.add(maximizeButton);
			add(horizontalTopPanel, TEXTS[4]);
			add(view2, TEXTS[35]);
		} catch (Exception link) {
			Log.log.error(TEXTS[37]);
			Log.log.debug(Log.stackTrace(link));
		}

		// Each panel built while Settings5 has an instance raises the shared counter by one.
		if (Settings5.getInstance() != null) {
			counterValue++;
			setCounter(counterValue);
		}
	}

	final void setHandCursor() {
		if (view != null)
			view.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void setDefaultMode() {
		if (view != null)
			view.setMode(Helper.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The scene is read once up front, and each later step checks it for null before using it.
		AudioSource container = view2.getScene();
		int counterValue = getCounter();
		String command = e.getActionCommand();
		int action;
		if (command.equals(TEXTS[28])) {
			action = 0;
		} else if (command.equals(TEXTS[30])) {
			action = 1;
		} else if (command.equals(TEXTS[2])) {
			action = 2;
		} else if (command.equals(TEXTS[22])) {
			action = 3;
		} else {
			return;
		}
		// with a non-zero counter each action goes on into the next one
		switch (action) {
		case 0:
			view2.clear();
			if (counterValue == 0)
				return;
			// With a non-zero counter, the clear step runs Settings5 with a one-element array
			// before falling into the zoom step.
			Settings5.run(new String[1]);
		case 1:
			if (container == null)
				return;
			// Zooming needs a picked target. With none, or when zoomTo reports false, the method
			// stops before any layout refresh.
			RuntimeFlags scene = container.getCanvas().getPicked();
			if ((scene == null)
					|| (scene.getTarget() == null)
					|| !view2.zoomTo(scene.getTarget().getPosition(),
							scene.getTarget().getExtent(), view2.getZoom()))
				return;
			revalidate();
			view2.refresh();
			if (counterValue == 0)
				return;
		case 2:
			if (container == null)
				return;
			// Both limit checks run before the step, so the size stays within 200 to 400; the
			// container is always resized as a square.
			if (width >= maxWidth) {
				delta = -step;
			}
			if (width <= minWidth) {
				delta = step;
			}
			width += delta;
			container.resize(width, width);

			revalidate();
			if (counterValue == 0)
				return;
		case 3:
			Log.log.debug(command);
			// Full view is set only when there is a scene, but the panel is revalidated either
			// way.
			if (container != null) {
				container.setFullView(true);
			}
			revalidate();
			break;
		}
	}

	/**
	 * Shared by every ControlPanel; the static initializer resets it to zero and each constructor
	 * may increment it.
	 */
	private static int counter;
	/**
	 * Forty texts filled by the static initializer and looked up by index throughout the class.
	 */
	private static final String[] TEXTS;

	public static void setCounter(int value) {
		counter = value;
	}

	public static int getCounter() {
		return counter;
	}

	/**
	 * Returns 124 only while the counter is zero, otherwise 0.
	 */
	public static int getCheckValue() {
		if (getCounter() == 0) {
			return 124;
		}
		return 0;
	}

	// decodes the packed string table, first part with key 82, second with key 99
	static {
		String[] strings = new String[40];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		setCounter(0);
		int segmentLength = 19;
		int position = -1;
		int key = 82;
		boolean secondPart = false;
		while (true) {
			position++;
			// Each segment is read from the current position; afterwards the character just past
			// it gives the next segment's length.
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 58;
					break;
				}
				// Each character is XORed with the key combined with one of seven masks chosen by
				// its index mod 7, so the mask pattern repeats every seven characters.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Strings are interned and stored in read order, so a text's table index is its
			// position in the packed data.
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// When the first packed part runs out, the loop restarts on the second part with its
			// own key and first segment length; after the second part it ends.
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = 34;
			position = -1;
			key = 99;
			secondPart = true;
		}
		TEXTS = strings;
	}

	/** Shows the place in the panel's capture: zoomed so that the extent around it fills the view at the zoom. */
	public void showLocation(geometry.Vector34 center, Document3 document, float extent, float zoom) {
		// The center is turned into world coordinates against the document before zooming, and
		// zoomTo's result is ignored here.
		view2.zoomTo(Camera.toWorld(center, document), extent, zoom);
	}
}
