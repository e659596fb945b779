package unnamed;

import annotations.NonNull;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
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
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class ScreenCaptureDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	private static final String[] strings;

	// Decodes the string table: chunks prefixed by their length, xor-ed with a rotating key
	static {
		String[] decoded = new String[34];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		int seed = 34;
		boolean second = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 41;
					break;
				case 4:
					key = 74;
					break;
				case 5:
					key = 67;
					break;
				default:
					key = 88;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (second) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\t';
			offset = -1;
			seed = 124;
			second = true;
		}
		strings = decoded;
	}

	public static final Path defaultSaveDir = Paths.get(strings[25]);
	private static final Color overlayColor = new Color(1f, 1f, 1f, 0.5f);

	transient Tool currentTool = null;
	transient ImagePanel canvas;

	/* Main component of screen image */
	private JPanel contentPanel;
	private BufferedImage screenshot;
	private static Path lastSavedPath;
	Stack<Tool> shapes = new Stack<Tool>();

	// This class helps to keep the last used values across multiple capture
	// dialogs
	private static CaptureSettings settings = new CaptureSettings();

	/*
	 * These are the GUI elements to select the drawing options
	 */
	private JSpinner widthSpinner;
	private JSpinner fontSizeSpinner;
	private JLabel spinnerLabel;
	private ColorPicker strokeColorPicker;
	private JLabel strokeColorLabel;
	private ColorPicker fillColorPicker;
	private JLabel fillColorLabel;
	private JMenuBar styleMenuBar;
	private JPanel toolOptionsPanel;
	private JProgressBar progressBar;

	private MainController2 listener;
	private final ButtonGroup toolGroup = new ButtonGroup();
	boolean toolPending = false;
	AffineTransform transform;
	private Path file;
	private double progress;
	private boolean progressVisible;
	private JButton saveButton;
	private Future<?> task;
	private boolean inputEnabled = true;
	private AudioDevice source;
	private final Robot robot = new Robot();

	public BufferedImage getScreenshot() {
		return screenshot;
	}

	/**
	 * Constructor for a region capture
	 * 
	 * @param window
	 *            Parent window to set as owner for the new dialog framework
	 */
	public ScreenCaptureDialog(Window window, @NonNull AudioDevice source, MainController2 controller)
			throws AWTException {
		this(window, Objects.requireNonNull(source, strings[31]), controller, 1);
	}

	/**
	 * Constructor capturing the screen area of the given source
	 * 
	 * @param window
	 *            Parent window to set as owner for the new dialog framework
	 */
	public ScreenCaptureDialog(Window window, AudioDevice source, MainController2 controller, int scale)
			throws AWTException {
		this(window, (BufferedImage) null, controller, scale);
		this.source = source;
		initialize(captureScreen(robot, source.cr()));
	}

	public static BufferedImage captureScreen(@NonNull Robot robot, @NonNull CaptureArea captureArea) {
		Rectangle rectangle = captureArea.getBounds();
		if (rectangle.width == 0 || rectangle.height == 0)
			return null;
		Point location = captureArea.getLocationOnScreen();
		rectangle.setLocation(location);
		return robot.createScreenCapture(rectangle);
	}

	/**
	 * Constructor for static image edition
	 * 
	 * @param window
	 *            Parent window to set as owner for the new dialog framework
	 */
	public ScreenCaptureDialog(Window window, BufferedImage image, MainController2 controller, int scale)
			throws AWTException {
		super(window, ModalityType.APPLICATION_MODAL);

		listener = controller;
		if (scale > 1)
			image = ImageUtils.b(image, scale * image.getWidth(), scale * image.getHeight(), 4);

		if (image != null)
			initialize(image);
	}

	private void initialize(BufferedImage image) {
		screenshot = image;
		if (screenshot == null) {
			Log2.v.error(strings[20]);
			return;
		}
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		canvas = new CanvasPanel(this, screenshot, strings[19], "");

		contentPanel = new JPanel();
		contentPanel.setBorder(null);
		canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[3], strings[12]));

		// Panel with buttons
		JPanel panel = new JPanel();
		panel.setBorder(new LineBorder(Color.GRAY));
		contentPanel.add(panel, strings[1]);
		panel.setLayout(new MigLayout("", strings[24], strings[14]));

		// Panel with draw buttons
		ToolButton arrowsButton = new ToolButton(strings[28], this, toolGroup, RuntimeChecks.ARROWS);
		toolGroup.add(arrowsButton);
		panel.add(arrowsButton, strings[30]);

		ToolButton rectanglesButton = new ToolButton(strings[17], this, toolGroup, RuntimeChecks.RECTANGLES);
		toolGroup.add(rectanglesButton);
		panel.add(rectanglesButton, strings[2]);

		ToolButton circlesButton = new ToolButton(strings[21], this, toolGroup, RuntimeChecks.CIRCLES);
		toolGroup.add(circlesButton);
		panel.add(circlesButton, strings[33]);

		ToolButton textsButton = new ToolButton(strings[16], this, toolGroup, RuntimeChecks.TEXTS);
		toolGroup.add(textsButton);
		panel.add(textsButton, strings[22]);

		// Continue with main button panel
		saveButton = new JButton(strings[18]);
		saveButton.setIcon(new ImageIcon(ScreenCaptureDialog.class.getResource(strings[10])));
		saveButton.addActionListener(event -> {
			saveImage();
		});

		toolOptionsPanel = new JPanel();
		toolOptionsPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		panel.add(toolOptionsPanel, strings[15]);
		toolOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		widthSpinner = new JSpinner();
		SpinnerListModel widthModel = new SpinnerListModel(IntStream.range(1, 61).boxed().collect(Collectors.toList()));
		widthSpinner.setModel(widthModel);
		widthSpinner.setValue(settings.width);
		widthSpinner.setFocusable(false);
		toolOptionsPanel.add(widthSpinner);
		widthSpinner.addChangeListener(
				event -> settings.width = ((Integer) ((JSpinner) event.getSource()).getModel().getValue()));
		fontSizeSpinner = new JSpinner();
		SpinnerListModel fontSizeModel = new SpinnerListModel(
				IntStream.range(8, 80).boxed().collect(Collectors.toList()));
		fontSizeSpinner.setModel(fontSizeModel);
		fontSizeSpinner.setValue(settings.fontSize);
		fontSizeSpinner.setFocusable(false);
		toolOptionsPanel.add(fontSizeSpinner);
		fontSizeSpinner.addChangeListener(
				event -> settings.fontSize = ((Integer) ((JSpinner) event.getSource()).getModel().getValue()));
		spinnerLabel = new JLabel(strings[29]);
		toolOptionsPanel.add(spinnerLabel);

		strokeColorPicker = new ColorPicker();
		toolOptionsPanel.add(strokeColorPicker);
		strokeColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		strokeColorPicker.a(settings.strokeColor);
		strokeColorPicker.a((ActionListener) e -> settings.strokeColor = strokeColorPicker.c());
		strokeColorLabel = new JLabel(strings[0]);
		toolOptionsPanel.add(strokeColorLabel);

		fillColorPicker = new ColorPicker();
		toolOptionsPanel.add(fillColorPicker);
		fillColorPicker.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		fillColorPicker.a(settings.fillColor);
		fillColorPicker.a((ActionListener) e -> settings.fillColor = fillColorPicker.c());
		fillColorLabel = new JLabel(strings[6]);
		toolOptionsPanel.add(fillColorLabel);

		styleMenuBar = new JMenuBar();
		toolOptionsPanel.add(styleMenuBar);

		panel.add(saveButton, strings[4]);
		contentPanel.add(canvas, strings[9]);

		setBounds(100, 100, 1073, 767);

		progressBar = new JProgressBar(0, 100);
		contentPanel.add(progressBar, strings[26]);

		refreshControls();
	}

	private boolean saveImage() {
		Path toSave = file;
		if (toSave == null) {
			toSave = chooseSaveFile();
		}
		if (toSave == null)
			return false;

		FileUtils2.e(toSave.getParent());
		BufferedImage result = renderImage();
		ImageUtils.a(result, toSave, ImageFormat.e(toSave.toFile()));

		return true;
	}

	private Path chooseSaveFile() {
		Path result;
		try {
			Path directory = defaultSavePath();
			String filename = buildFileName();
			String title = Messages.a(strings[27], new Object[0]);
			inputEnabled = false;
			result = PathFileChooser.chooseFileWithOptions(title, directory, filename, this, 0,
					Arrays.asList(ImageFormat.JPG.c(), ImageFormat.PNG.c()), true);
		} catch (Exception e) {
			Log2.v.error(Log2.a(e));
			result = null;
		}
		inputEnabled = true;
		return result;
	}

	private BufferedImage renderImage() {
		BufferedImage result = new BufferedImage(screenshot.getWidth(), screenshot.getHeight(),
				screenshot.getType());
		Graphics g = result.createGraphics();
		g.drawImage(screenshot, 0, 0, null);
		AffineTransform transform =  new AffineTransform();
		for (Tool t : shapes) {
			t.a(g, transform, false);
		}
		g.dispose();
		return result;
	}

	/**
	 * Returns the default directory to save a screenshot as relative subdirectory
	 * of the configured folder
	 * 
	 * @return Path to save the image
	 */
	protected Path defaultSavePath() {
		Path result;
		try {
			CameraSolver context3 = AppContext3.q().z();
			result = listener.bC().a().i(context3).resolve(defaultSaveDir);
		} catch (Exception e) {
			Log2.v.error(Log2.a(e));
			result = FileUtils2.a;
		}
		return result;
	}

	/**
	 * Builds a default file name for a screenshot, prefixed with the source name
	 * when available
	 * 
	 * @return File name to use as default for saving the image
	 */
	private String buildFileName() {
		String prefix = strings[5];
		if (source instanceof ExtendedCaptureSource)
			try {
				AppContext3 context = AppContext3.q();
				CameraSolver camera = context.z();
				camera.aE();
				prefix = ((ExtendedCaptureSource) source).ec().an() + " ";
			} catch (Exception ignore) {
				Log2.v.error(Log2.a(ignore));
			}
		String timestamp = DateFormats.c(strings[23]);
		return prefix + timestamp;
	}

	public void setProgress(boolean active, double value) {
		progressVisible = active;
		this.progress = value;
		refreshControls();
	}

	public Path getLastSavedPath() {
		return lastSavedPath;
	}

	public void setLastSavedPath(Path file) {
		ScreenCaptureDialog.lastSavedPath = file;
	}

	/**
	 * Associates the given text with a new background task that this dialog is
	 * controlling. A previous unfinished task is cancelled.
	 * 
	 * @param file
	 *            Destination to attach to the form, or null to detach from any
	 *            file
	 */
	public void startTask(String description, Path file, Future<?> newTask) {
		setTitle(CollectionUtil.a(strings[13], new Object[] { description }));
		this.file = file;
		TextTool textTool = new TextTool(this);
		textTool.a(description, new Point2D.Double(5, 5), Color.BLACK, overlayColor);
		textTool.a(100);
		shapes.push(textTool);
		selectTool(RuntimeChecks.CIRCLES);
		refreshControls();
		if (task != null && !task.isDone())
			task.cancel(true);
		task = newTask;
	}

	// Selects a tool, pushing a new shape onto the stack unless an unfinished one is on top
	public Tool selectTool(RuntimeChecks type) {
		// Allows only one unfinished shape per time
		boolean newShape = shapes.isEmpty() || shapes.peek().d();
		switch (type) {
		case RECTANGLES:
			if (newShape) {
				shapes.push(new RectangleTool(this));
			}
			currentTool = (RectangleTool) shapes.peek();
			break;
		case CIRCLES:
			if (newShape) {
				shapes.push(new CircleTool(this));
			}
			currentTool = (CircleTool) shapes.peek();
			break;
		case ARROWS:
			if (newShape) {
				shapes.push(new ArrowTool(this));
			}
			currentTool = (ArrowTool) shapes.peek();
			break;
		case TEXTS:
			if (newShape) {
				shapes.push(new TextTool(this));
			}
			currentTool = (TextTool) shapes.peek();
			break;
		default:
			break;
		}
		toolPending = false;
		refreshControls();
		int cursor = Cursor.DEFAULT_CURSOR;
		if (currentTool != null)
			cursor = currentTool.f();
		setCursor(new Cursor(cursor));
		return currentTool;
	}

	// Removes the unfinished shapes from the stack and deselects the current tool
	public void removeFinished() {
		if (shapes.isEmpty())
			return;
		for (Iterator<Tool> iterator = shapes.iterator(); iterator.hasNext();) {
			if (!iterator.next().d())
				iterator.remove();
		}
		revalidate();
		repaint();
		toolPending = false;
		currentTool = null;
		refreshControls();
	}

	// Entry point to hide the dialog
	public void hideDialog() {
		setVisible(false);
		if(listener != null) listener.b(this);
	}

	// Update the visibility of the fields according to the selected shape type.
	// It is invoked in selectTool.
	public void refreshControls() {
		if (progressBar == null)
			return;
		RuntimeChecks type = getSelectedType();
		widthSpinner.setVisible(type.a());
		fontSizeSpinner.setVisible(type.f());
		spinnerLabel.setVisible(type.a() || type.f());
		strokeColorPicker.setVisible(type.c());
		strokeColorLabel.setVisible(type.c());
		fillColorPicker.setVisible(type.d());
		fillColorLabel.setVisible(type.d());
		styleMenuBar.setVisible(type.e());
		if (file == null) {
			// Without a destination file the button asks for a save path
			saveButton.setText(strings[11]);
		} else {
			// When saving, the button shows different options depending on progress
			if (progressVisible && progress < 0.05d) {
				// Task is starting
				saveButton.setText(strings[7]);
				saveButton.setEnabled(false);
			} else {
				saveButton.setText(strings[8] + file.getFileName());
				saveButton.setEnabled(true);
			}
		}
		toolOptionsPanel.revalidate();
		toolOptionsPanel.repaint();
		progressBar.setVisible(progressVisible);
		progressBar.setValue((int) (100 * progress));
		canvas.repaint();
	}

	public static Config2.Point2 toPoint(Point2D point) {
		return new Config2.Point2(point.getX(), point.getY());
	}
	
	public void setStrokeColor(Color color) {
		strokeColorPicker.a(color);
		settings.strokeColor = color;
	}
	
	public Color getStrokeColor() {
		return settings.strokeColor;
	}

	public void setFillColor(Color color) {
		fillColorPicker.a(color);
		settings.fillColor = color;
	}
	
	public Color getFillColor() {
		return settings.fillColor;
	}

	public void setWidth(int width) {
		widthSpinner.setValue(width);
		settings.width = width;
	}
	
	public int getLineWidth() {
		return settings.width;
	}

	public void setFontSize(int fontSize) {
		fontSizeSpinner.setValue(fontSize);
		settings.fontSize = fontSize;
	}
	
	public int getFontSize() {
		return settings.fontSize;
	}
	
	public int readFontSizeSpinner() {
		return (Integer) fontSizeSpinner.getValue();
	}	
	
	@Override
	public boolean handleKey(KeyEvent event) {
		boolean consume = isActive();
		if (event.getID() == KeyEvent.KEY_PRESSED && inputEnabled){
			// Check if needs to forward to the current tool first:
			if (currentTool instanceof TextTool)
				consume = ((TextTool) currentTool).a(event);
			// Escape key removes unfinished shapes or clears the tool selection
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				if (currentTool == null) {
					toolGroup.clearSelection();

				} else {
					// Remove unfinished shapes and reselect the tool if one was pending
					RuntimeChecks tool = currentTool.c();
					removeFinished();
					if (toolPending)
						selectTool(tool); 
				}
				refreshControls();
				consume = true;
			}
			// Ctrl+Z is only logged and consumed
			if (event.getKeyCode() == KeyEvent.VK_Z && event.isControlDown()) {
				Log2.v.debug(strings[32]);
				consume = true;
			}
			if (event.getKeyCode() == KeyEvent.VK_DELETE) {
				if (currentTool != null && toolPending)
					removeTool(currentTool);
				consume = true;
			}
			revalidate();
			repaint();
		}
		if (consume)
			event.consume();
		return consume;
	}

	public Rectangle2D cursorBounds() {
		float w = 20F;
		float h = 20F;
		Point2D location = canvas.getMousePosition();
		if (location != null)
			return new Rectangle2D.Double(location.getX() - w / 2, location.getY() - h / 2, w / 2, h / 2);
		return null;
	}

	private void removeTool(Tool tool) {
		shapes.remove(tool);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			listener.a(this);
		} else {
			listener.b(this);
			if (task != null && !task.isDone())
				task.cancel(true);
		}
		super.setVisible(visible);
	}

	public RuntimeChecks getSelectedType() {
		return currentTool == null ? RuntimeChecks.NOTHING : currentTool.c();
	}
}
