/*
 * Builds a modal editor around a captured image: one constructor grabs a source's on-screen area
 * with a Robot, the other takes a given image and optionally enlarges it, and initialize then lays
 * out tool buttons, option spinners, colour pickers, a save button, a progress bar and an
 * EditorCanvas. Annotation tools live on a stack; setTool reuses the top instance unless its d()
 * flag asks for a new one, and renderImage paints every stacked tool over a copy of the image when
 * saving. Sizes and colours sit in a static Settings4 shared by all dialogs, kept in step with the
 * controls through listeners. refresh shows only the controls the current tool type needs and
 * reflects the progress of a task handed over by startTask.
 */
package unnamed;

import annotations.NonNull;

import geometry.Point2;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Gives some editing options once a screenshot has been taken
 */
public class ScreenshotDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled once by the static block below; window text, layout constraints, a resource path, a
	 * directory name and log messages are all read from it by index.
	 */
	private static final String[] strings;

	static {
		// two encoded blocks of length-prefixed chunks, each with its own key
		String[] blocks = { "", "" };
		// Length of the first chunk in each block; every later chunk's length is the character
		// that directly follows the previous chunk.
		char[] firstChunkLengths = { '\u0013', '\t' };
		// Each character is XORed with its block key combined with mask[index % 7], where index
		// counts from zero within the chunk, so the mask restarts at every chunk.
		int[] blockKeys = { 6, 124 };
		int[] mask = { 113, 47, 95, 56, 46, 122, 37 };
		// Holds the entries of both blocks in order; every index used elsewhere in the class must
		// fall below this size.
		String[] decoded = new String[34];
		int count = 0;
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			char chunkLength = firstChunkLengths[block];
			// Starting at -1 makes the first pos++ land on 0; later, pos rests on a length
			// character and the next pos++ steps past it. With a first length of 5, the chunk
			// covers 0..4, the length character sits at 5 and the next chunk begins at 6.
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				for (int index = 0; index < chars.length; index++) {
					chars[index] = (char) (chars[index] ^ (blockKeys[block] ^ mask[index % 7]));
				}
				// count runs across both blocks, so the second block's entries follow the first
				// block's; interning makes equal entries share one instance.
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				// Stops once a chunk reaches the end of the data, so no length character is read
				// past the last chunk.
				if (pos >= length) {
					break;
				}
				chunkLength = data.charAt(pos);
			}
		}
		strings = decoded;
	}

	// screenshots get saved to this directory within the project save dir
	public static final Path SAVE_DIR = Paths.get(strings[19]);
	/**
	 * Passed together with black to the text tool that startTask places at the top-left corner for
	 * the task title.
	 */
	private static final Color overlayColor = new Color(
			1.0f, 1.0f, 1.0f, 0.5f);
	/**
	 * Static, so values chosen in one dialog carry over to later ones: a is the tool size, b the
	 * font size, c and d the two colours, each written back by the matching control's listener.
	 */
	private static Settings4 settings = new Settings4();
	/**
	 * Null means no tool is selected; currentTool then reports NOTHING and refresh hides every
	 * option control.
	 */
	transient Tool3 activeTool = null;
	transient Canvas canvas;
	private JPanel contentPanel;
	private BufferedImage screenshot;
	private static Path lastSavePath;
	/**
	 * Annotations in drawing order; the top entry is the one setTool reuses while its d() returns
	 * false.
	 */
	Stack<Tool3> tools = new Stack<>();
	private JSpinner sizeSpinner;
	private JSpinner fontSizeSpinner;
	private JLabel sizeLabel;
	private ColorPicker color1Picker;
	private JLabel fontSizeLabel;
	private ColorPicker color2Picker;
	private JLabel colorLabel;
	private JMenuBar menuBar;
	private JPanel optionsPanel;
	private JProgressBar progressBar;
	private AppContext2 listener;

	private final ButtonGroup toolGroup = new ButtonGroup();
	/**
	 * Read by the Escape and Delete handling in handleKey; setTool and clearTools reset it to
	 * false.
	 */
	boolean pendingTool = false;

	AffineTransform transform;

	// optional path to save to
	private Path savePath;

	/**
	 * Fraction of the running task, scaled by 100 for the bar, so 0.42 shows as 42.
	 */
	private double progress;

	private boolean working;

	private JButton saveButton;

	/**
	 * Cancelled with interruption when startTask replaces it or the dialog is hidden.
	 */
	private Future<?> task;

	/**
	 * Turned off while the file chooser is open so handleKey does not act on keys typed into it.
	 */
	private boolean keysEnabled = true;

	/**
	 * The capture without annotations, or null when the capture bounds were empty; annotations are
	 * merged only by renderImage.
	 */
	public BufferedImage getImage() {
		return screenshot;
	}

	private AudioSource source;
	/**
	 * The Robot constructor can throw AWTException, which is why every constructor declares it.
	 */
	private final Robot robot = new Robot();

	/**
	 * Captures the on-screen area of the source at scale 1.
	 * @throws AWTException
	 */
	public ScreenshotDialog(Window owner, @NonNull AudioSource source, AppContext2 listener)
			throws AWTException {
		// A null source fails here with a NullPointerException before any capture happens.
		this(owner, Objects.requireNonNull(source, strings[2]), listener, 1);
	}

	/**
	 * Captures the on-screen area of the source.
	 * @param source
	 * @throws AWTException
	 */
	public ScreenshotDialog(Window owner, AudioSource source, AppContext2 listener, int scale)
			throws AWTException {
		// Passing a null image means the delegate only sets up modality and the listener; the
		// capture runs once source is stored.
		this(owner, (BufferedImage) null, listener, scale); // called first
		this.source = source;
		this.initialize(captureScreen(robot, source.getCanvas()));
	}
	/**
	 * Capture from screen coordinates.
	 * @return the captured image, or null if the capture bounds are empty
	 */
	public static BufferedImage captureScreen(@NonNull Robot robot,
			@NonNull Capturable capturable)
	{
		// get capture bounds
		Rectangle bounds = capturable.getBounds();
		// Robot.createScreenCapture rejects a zero width or height, so such bounds return null and
		// initialize logs an error instead of building the UI.
		if(bounds.width == 0 || bounds.height == 0) {
			return null;
		}
		// Keeps the size but moves the rectangle to the component's screen position, the
		// coordinate space Robot captures in.
		bounds.setLocation(capturable.getLocationOnScreen());
		return robot.createScreenCapture(bounds);

	}

	public ScreenshotDialog(Window owner, BufferedImage screenshot, AppContext2 listener, int scale)
			throws AWTException {
		super(owner, ModalityType.APPLICATION_MODAL);
		this.listener = listener;
		// Requests width and height multiplied by scale, so scale 2 turns a 400×300 image into
		// 800×600; scale 1 or less leaves the image as it is.
		if (scale > 1 && screenshot != null) {
			screenshot = ImageUtil.b(screenshot, scale * screenshot.getWidth(),
					scale * screenshot.getHeight(),
					Image.SCALE_SMOOTH);
		}
		// With a null image the components stay unbuilt until the capturing constructor calls
		// initialize itself.
		if (screenshot != null) {
			this.initialize(screenshot);
		}
	}

	private void initialize(BufferedImage screenshot) {
		this.screenshot = screenshot;
		// Components stay null in this case; refresh checks progressBar and does nothing.
		if (this.screenshot == null) {
			Log.log.error(strings[10]);
			return;
		}
		// Hides rather than disposes, so the same dialog can be shown again.
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.canvas = new EditorCanvas(this, this.screenshot, strings[7], "");
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(null);
		canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(contentPanel);
		this.contentPanel.setLayout(new MigLayout("", strings[22], strings[9]));

		JPanel toolsPanel = new JPanel();
		toolsPanel.setBorder(new LineBorder(Color.GRAY));
		this.contentPanel.add(toolsPanel, strings[14]);
		toolsPanel.setLayout(new MigLayout("", strings[28], strings[23]));

		ToolButton arrowButton = new ToolButton(strings[11], this,toolGroup, Config2.ARROWS);
		toolGroup.add(arrowButton);
		toolsPanel.add(arrowButton, strings[30]);

		ToolButton rectangleButton = new ToolButton(strings[15], this,
				toolGroup, Config2.RECTANGLES);
		toolGroup.add(rectangleButton);
		toolsPanel.add(rectangleButton, strings[20]);

		ToolButton circleButton = new ToolButton(strings[6], this,
				toolGroup, Config2.CIRCLES);
		toolGroup.add(circleButton);
		toolsPanel.add(circleButton,strings[26]);

		ToolButton textButton = new ToolButton(strings[13], this, toolGroup,
				Config2.TEXTS);
		toolGroup.add(textButton);
		toolsPanel.add(textButton, strings[8]);

		saveButton = new JButton(strings[24]);
		saveButton.setIcon(new ImageIcon(
				ScreenshotDialog.class.getResource(strings[33])));
		saveButton.addActionListener(e -> save());

		// tool options
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		toolsPanel.add(optionsPanel,strings[12]);
		optionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		this.sizeSpinner = new JSpinner();
		// Sizes 1 to 60 inclusive; settings.a must lie in that range because
		// SpinnerListModel.setValue rejects values not in its list.
		SpinnerListModel sizeModel = new SpinnerListModel(
				IntStream.range(1, 61)
				.boxed()
				.collect(Collectors.toList())
				);
		this.sizeSpinner.setModel(sizeModel);
		this.sizeSpinner.setValue(settings.a);
		this.sizeSpinner.setFocusable(false);
		optionsPanel.add(sizeSpinner);
		sizeSpinner.addChangeListener(
				(ChangeEvent e) -> {
					// Copies each spinner change into the shared settings so later dialogs start
					// with it.
					settings.a = (Integer) sizeModel.getValue();
				}
				);

		this.fontSizeSpinner = new JSpinner();
		// Font sizes 8 to 79 inclusive; settings.b and setFontSize must stay within that range.
		SpinnerListModel fontSizeModel = new SpinnerListModel(
				IntStream.range(8, 80)
				.boxed()
				.collect(Collectors.toList())
				);
		this.fontSizeSpinner.setModel(fontSizeModel);
		this.fontSizeSpinner.setValue(settings.b);
		this.fontSizeSpinner.setFocusable(false);
		optionsPanel.add(fontSizeSpinner);
		fontSizeSpinner.addChangeListener(
				e -> {
					settings.b = (Integer) fontSizeModel.getValue();
				}
				);

		sizeLabel = new JLabel(strings[3]);
		optionsPanel.add(sizeLabel);

		this.color1Picker = new ColorPicker();
		this.optionsPanel.add(this.color1Picker);
		this.color1Picker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		// Picker starts with the stored colour, and its action listener writes each new choice
		// back to settings.c.
		this.color1Picker.a(settings.c);
		this.color1Picker.a((ActionListener) e -> {
			settings.c = this.color1Picker.c();
		}
		);

		fontSizeLabel = new JLabel(strings[17]);
		optionsPanel.add(fontSizeLabel);

		this.color2Picker = new ColorPicker();
		optionsPanel.add(color2Picker);
		this.color2Picker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		this.color2Picker.a(settings.d);
		this.color2Picker.a(
				(ActionListener) e -> { settings.d = color2Picker.c();}
		);
		colorLabel = new JLabel(strings[31]);
		optionsPanel.add(colorLabel);
		menuBar = new JMenuBar();
		optionsPanel.add(menuBar);
		toolsPanel.add(saveButton, strings[21]);

		this.contentPanel.add(canvas, strings[16]);

		this.setBounds(100, 100, 1073, 767);
		this.progressBar = new JProgressBar(0,100);
		this.contentPanel.add(progressBar, strings[25]);
		// No tool is active yet, so this first refresh hides all option controls.
		refresh();
	}

	/**
	 * fires when the save button is clicked
	 * @return true if operation succeeded
	 */
	private boolean save() {
		// A path set by startTask skips the chooser; otherwise a cancelled or failed prompt
		// returns null and nothing is written.
		Path file = this.savePath == null ? this.promptForFile(): this.savePath;
		if (file == null) return false;
		FileUtil.createDirectory(file.getParent(), false);
		// Writes the annotated render, not the raw capture, in the format chosen from the file's
		// name.
		BufferedImage image = this.renderImage();
		ImageUtil.save(image, file,
				ImageFormat.forFile(file.toFile()));
		return true;
	}

	/**
	 * Prompt the user to type in a file save location.
	 * @return the selected file, or null
	 */
	private Path promptForFile() {
		Path path;

		// prompt user for file save location.
		try {
			Path initDir = this.defaultSaveDir();
			String initFileName = this.defaultFileName();
			String title = Messages.a(strings[18]);
			this.keysEnabled = false;
			path = ExtendedFileChooser.chooseFile(title, initDir, initFileName, this,
					JFileChooser.FILES_ONLY, Arrays.asList(ImageFormat.JPG.c(),
					ImageFormat.PNG.c()), true);
		} catch (Exception e) {
			Log.log.error(Log.a(e));
			path = null;
		}
		// Runs after the catch as well, so keys are enabled again even when the chooser throws.
		this.keysEnabled = true;
		return path;
	}

	/**
	 * @return screenshot with tool and text overlays rendered in
	 */
	private BufferedImage renderImage() {
		// Same size and pixel type as the capture; tools are drawn in stack order with an identity
		// transform, so later tools paint over earlier ones.
		BufferedImage image = new BufferedImage(
				this.screenshot.getWidth(), this.screenshot.getHeight(),
				this.screenshot.getType());
		Graphics g = image.createGraphics();
		g.drawImage(this.screenshot, 0, 0, null);
		AffineTransform transform = new AffineTransform();
		for (Iterator<Tool3> itr = this.tools.iterator(); itr.hasNext();) {
			Tool3 tool = itr.next();
			tool.a(g, transform, false);
		}
		g.dispose();
		return image;
	}

	/**
	 * Falls back to FileUtil.baseFolder when looking up the camera directory throws.
	 */
	protected Path defaultSaveDir() {
		Path dir;
		try {
			Camera p = App.getInstance().getCamera();
			dir = p.getDirectory().resolve(SAVE_DIR);
		} catch (Exception e) {
			Log.log.error(Log.a(e));
			dir = FileUtil.baseFolder;
		}
		return dir;
	}

	/**
	 * @return default file name offered in the save dialog
	 */
	private String defaultFileName() {
		// For a ProjectCapture source the title and a space prefix the timestamp; any exception in
		// that block keeps the default prefix.
		String name = strings[4];
		if(this.source instanceof ProjectCapture) {
			try {
				App.getInstance().getCamera().getName();
				name = ((ProjectCapture) this.source).getTitle() + " ";
			} catch (Exception e) {
				Log.log.error(Log.a(e));
			}
		}
		return name + DateUtils.formatNow(strings[0]);
	}

	/**
	 * Called as the task advances; refresh updates the bar and the save button.
	 */
	public void setProgress(boolean working, double progress) {
		this.working = working;
		this.progress = progress;
		this.refresh();
	}

	/**
	 * Static, so the last path is shared by all dialogs.
	 */
	public Path getLastSavePath() {
		return lastSavePath;
	}

	public void setLastSavePath(Path lastDir) {
		lastSavePath = lastDir;
	}

	/**
	 * Pushes a text tool at (5,5) showing the title, then switches to the circle tool; a
	 * still-running earlier task is cancelled before being replaced.
	 */
	public void startTask(String title, Path savePath, Future<?> task) {
		this.setTitle(CollectionUtil.format(strings[5],
				new Object[] {title}));
		this.savePath = savePath;
		TextTool textTool = new TextTool(this);
		textTool.a(title, new Point2D.Double(5, 5), Color.BLACK, overlayColor);
		textTool.a(100);
		tools.push(textTool);
		this.setTool(Config2.CIRCLES);
		refresh();
		if (this.task != null && !this.task.isDone()) {
			this.task.cancel(true);
		}
		this.task = task;
	}

	/**
	 * Makes a new tool instance to use, or if it is already on the stack,
	 * reverts to that tool instance.
	 */
	public Tool3 setTool(Config2 toolType) {
		// A new instance is pushed when the stack is empty or the top's d() is true; otherwise the
		// top is reused and cast to the requested class, so it must already be of that type.
		boolean doNew = this.tools.isEmpty() || this.tools.peek().d();
		switch (toolType) {
		case ARROWS:
			if (doNew) this.tools.push(new ArrowTool(this));
			this.activeTool = (ArrowTool) this.tools.peek();
			break;
		case RECTANGLES:
			if (doNew) this.tools.push(new RectangleTool(this));
			this.activeTool = (RectangleTool) this.tools.peek();
			break;
		case CIRCLES:
			if (doNew) this.tools.push(new CircleTool(this));
			this.activeTool = (CircleTool) this.tools.peek();
			break;
		case TEXTS:
			if (doNew) this.tools.push(new TextTool(this));
			this.activeTool = (TextTool) this.tools.peek();
			break;
		// NOTHING leaves activeTool unchanged but still resets pendingTool and the cursor.
		case NOTHING:
			break;
		}
		this.pendingTool = false;
		this.refresh();
		// set cursor
		int cursor = activeTool == null ? Cursor.DEFAULT_CURSOR :
			activeTool.f();
		this.setCursor(new Cursor(cursor));
		return this.activeTool;
	}

	public void clearTools() {
		if(this.tools.isEmpty()) {
			return;
		}
		// Removes every tool whose d() is false and keeps the rest; Iterator.remove avoids a
		// ConcurrentModificationException during the loop.
		for (Iterator<Tool3> itr = this.tools.iterator(); itr.hasNext();) {
			if (!itr.next().d()) {
				itr.remove();
			}
		}
		this.revalidate();
		this.repaint();
		this.pendingTool = false;
		this.activeTool = null;
		this.refresh();
	}

	public void close() {
		this.setVisible(false);
		if(this.listener != null)
			this.listener.detach(this);
	}

	public void refresh() {
		// Returns before initialize has built the components, as when the capture was null.
		if (this.progressBar == null) return;
		Config2 type =  this.currentTool();
		this.sizeSpinner.setVisible(type.a());
		this.fontSizeSpinner.setVisible(type.f());
		this.sizeLabel.setVisible(type.a() || type.f());
		this.color1Picker.setVisible(type.c());
		this.fontSizeLabel.setVisible(type.c());
		this.color2Picker.setVisible(type.d());
		this.colorLabel.setVisible(type.d());
        this.menuBar.setVisible(type.e());
        if (this.savePath != null) {
        	// During a task the button stays disabled until progress reaches 5%: 0.03 disables it,
        	// 0.05 re-enables it with the file name.
        	if(this.working && this.progress < 0.05) {
        		this.saveButton.setText(strings[1]);
				this.saveButton.setEnabled(false);
        	} else {
        		this.saveButton.setText(strings[29] + this.savePath.getFileName());
				this.saveButton.setEnabled(true);
        	}
        } else {
        	// Without a save path only the label changes; the enabled state stays as it was.
        	this.saveButton.setText(strings[27]);
        }
		this.optionsPanel.revalidate();
		this.optionsPanel.repaint();
		this.progressBar.setVisible(this.working);
		this.progressBar.setValue((int) (this.progress * 100));
		this.canvas.repaint();
	}

	public static Point2 toPoint(Point2D pt) {
		return new Point2(pt.getX(), pt.getY());
	}

	public void setColor1(Color color) {
		this.color1Picker.a(color);
		settings.c = color;
	}

	public Color getColor1() {
		return settings.c;
	}

	public void setColor2(Color color) {
		this.color2Picker.a(color);
		settings.d = color;
	}
	public Color getColor2() {
		return settings.d;
	}

	public void setSize(int value) {
		this.sizeSpinner.setValue(value);
		settings.a = value;
	}

	public int getToolSize() {
		return settings.a;
	}

	public void setFontSize(int value) {
		this.fontSizeSpinner.setValue(value);
		settings.b = value;
	}

	public int getFontSize() {
		return settings.b;
	}

	/**
	 * Reads the spinner itself, while getFontSize reads settings; the change listener keeps the
	 * two equal.
	 */
	public int fontSizeValue() {
		return (Integer
				) this.fontSizeSpinner.getValue();
	}

	@Override
	public boolean handleKey(KeyEvent evt) {
		// Starts out consuming whenever the dialog is active, even for events the branches below
		// ignore.
		boolean consume = this.isActive();
		if (evt.getID() == KeyEvent.KEY_PRESSED && this.keysEnabled) {
			// in process of creating text, so key overrides normal behaviour
			if (this.activeTool instanceof TextTool) {
				// The text tool decides first; Escape, Ctrl+Z and Delete below override its answer
				// to true.
				consume = ((TextTool) this.activeTool).a(evt);
			}

			// escape key removes unfinished tools
			if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (this.activeTool != null) {
					// Type is taken before clearTools sets activeTool to null.
					Config2 type = this.activeTool.c();
					this.clearTools();
					if (this.pendingTool) {
						this.setTool(type);
					}
				} else {
					// With no active tool, Escape deselects all tool buttons.
					this.toolGroup.clearSelection();
				}
				this.refresh();
				consume = true;
			}
			if (evt.getKeyCode() == KeyEvent.VK_Z && evt.isControlDown()) {
				// Ctrl+Z is only logged and consumed; no tool is undone.
				Log.log.debug(strings[32]);
				consume = true;
			}
			// delete key removes the active tool
			if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
				// Deletes only when pendingTool is set; the removed tool stays referenced by
				// activeTool.
				if (this.activeTool != null && this.pendingTool) {
					this.removeTool(this.activeTool);
				}
				consume = true;
			}
			this.revalidate(); this.repaint();
		}
		if(consume) {
			evt.consume();
		}
		return consume;
	}

	/**
	 * @return a small box beside the mouse position on the canvas, or null if
	 * the mouse is not over the canvas
	 */
	public Rectangle2D cursorBounds() {
		float width = 20f;
		float height = 20f;
		// Component.getMousePosition returns null when the pointer is not over the canvas.
		Point2D point = this.canvas.getMousePosition();
		if (point != null) {
			// Gives a 10×10 box ending at the pointer: with the mouse at (50,50) it spans (40,40)
			// to (50,50).
			return new Rectangle2D.Double(
					point.getX() - width / 2f,
					point.getY() - height / 2f,
					width/ 2f,
					height/ 2f);
		}
		return null;
	}

	private void removeTool(Tool3 tool) {
		// Stack.remove(Object) drops the first equal entry and leaves the others in place.
		this.tools.remove(tool);
	}

	@Override
	public void setVisible(boolean b) {
		// Showing attaches to the listener; hiding detaches and cancels an unfinished task before
		// the frame is hidden.
		if(b) { // opening dialog
			this.listener.attach(this);
		} else {	// dialog exiting
			this.listener.detach(this);
			if(this.task!=null && !this.task.isDone()) {
				this.task.cancel(true);
			}
		}
		super.setVisible(b);
	}

	public Config2 currentTool() {
		return this.activeTool == null ? Config2.NOTHING:
			this.activeTool.c();
	}
}
