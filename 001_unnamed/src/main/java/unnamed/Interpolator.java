package unnamed;

import annotations.Nullable;
import tooltip.AudioSource;
import tooltip.Baseline;
import geometry.Point2;
import geometry.Point3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

public class Interpolator extends JLayeredPane implements NodeListener2, MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, KeyHandler, ModelObserver {

	protected static final boolean DEBUG = false;
	
	public static int leftOffset;
	public static int topRowHeight;
	public static int bottomRowHeight;
	public static int topRowOffset;
	public static int headerHeight;
	public static int itemRowHeight;
	public static int itemHeight;
	
	public static int labelFontSize;
	
	private static final String[] STRINGS;

	// Decodes the string table and sets the layout sizes.
	static {
		String[] strings = new String[66];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\b';
		int pos = -1;
		int key = 46;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 5;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			partLength = '\u0005';
			pos = -1;
			key = 23;
		}
		STRINGS = strings;
		leftOffset = 400;
		topRowHeight = 40;
		bottomRowHeight = 40;
		topRowOffset = topRowHeight;
		headerHeight = topRowOffset + bottomRowHeight;
		itemRowHeight = 40;
		itemHeight = 30;
		labelFontSize = (int) (0.8 * itemHeight);
	}
	
	int modifierKey = -1;

	Calendar selectionStart = Calendar.getInstance();
	Calendar selectionEnd = Calendar.getInstance();

	/**
	 * Current range of visible time dates.
	 */
	protected RecurrenceRule context = new RecurrenceRule(this, Frequency.MONTHLY);
	
	protected static final int MAX_CELLS_A = 12;
	protected static final int MAX_CELLS_B = 12;
	protected static final int MAX_CELLS_C = 12;
	protected static final int MAX_CELLS_D = 7;
	protected static final int MAX_CELLS_E = 5;
	protected static final int MAX_CELLS_F = 12;
	protected static final int MAX_CELLS_G = 12;

	protected final int daysInWeek = 7;
	protected final int minutesInHour = 60;
	protected final int secondsInMinute = 60;
	protected final int hoursInDay = 24;
	protected final int weekdayCount = 7;
	protected final int monthCount = 12;
	protected final int weeksInYear = 52;

	Calendar viewDate = Calendar.getInstance();
	
	protected Color background = new Color(255, 255, 255);
	protected AffineTransform viewTransform = new AffineTransform();
	
	protected Point2 pressPoint = new Point2();
	protected Point2 releasePoint = new Point2();
	protected Calendar dragDate = null;
	
	protected int pressButton;
	
	public RecurrenceRule getContext() {
		return this.context;
	}
	
	protected MainWindow2 window = null;
	
	/**
	 * Highlighted time range, drawn as vertical lines.
	 */
	protected Calendar rangeStart = Calendar.getInstance();
	protected Calendar rangeEnd = Calendar.getInstance();
	
	/**
	 * Currently selected tasks.
	 */
	protected SessionState selection = new SessionState();
	
	LayoutNode focusedItem = null;
	
	/**
	 * Describes the pixel distance from the far left corner of the viewport to the canvas top-left corner.
	 */
	Rectangle viewport;
	
	public static int toPixels(Calendar absoluteDate, Calendar viewDate, Frequency frequency, int standardPixels) {
		if (absoluteDate == null)
		{
			return -1;
		}
		double deltaMillis = (absoluteDate.getTimeInMillis() / 1000L - viewDate.getTimeInMillis() / 1000L);
		return (int)(deltaMillis / frequency.secondsPerPeriod(viewDate) * (double)standardPixels);
	}
	
	public static Calendar toCalendar(double pixelDistance, Calendar viewDate, Frequency frequency, int standardPixels) {
		int horizontalPixels = standardPixels - leftOffset;
		double millisOffset = pixelDistance * frequency.secondsPerPeriod(viewDate) / horizontalPixels;
		long newDate = 1000L * (long)((viewDate.getTimeInMillis() / 1000L) + (long)millisOffset);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(newDate);
		return c;
	}
	
	public Calendar getViewDate() {
		return this.viewDate;
	}
	
	public void setViewDate(Date date) {
		this.viewDate.setTime(date);
		Calendar aligned = this.alignedOffset(this.viewDate, this.context.frequency, -this.context.limit / 2);
		this.viewDate.setTime(aligned.getTime());
	}
	
	public MainWindow2 getWindow() {
		return this.window;
	}
	
	public Resettable selectionBase() {
		return selection;
	}
	
	public Interpolator(MainWindow2 parentFrame) {
		super();
		window = parentFrame;
		window.getController().addListener(this);
		setBackground(background);
		addMouseMotionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		addMouseWheelListener(this);
		setFocusable(true);
        requestFocusInWindow();
        addComponentListener(new PanelComponentListener(this));
        addFocusListener(new PanelFocusListener(this));
        this.viewportListener = new ViewportChangeListener(this);
		viewTransform.setToIdentity();
	}
	
	/**
	 * The scrollpane that holds this layered-pane.
	 */
	protected JScrollPane scrollPane = null;
	
	public void setScrollPane(JScrollPane pane) {
		if (scrollPane != null) {
			scrollPane.getViewport().removeChangeListener(viewportListener);
		}
		scrollPane = pane;
		if (scrollPane != null) {
			scrollPane.getViewport().addChangeListener(viewportListener);
		}
	}
	
	
	private ChangeListener viewportListener;
	
	@Override
	public void paint(Graphics g) {
		updateSize();
		update(g);
		super.paint(g);
	}
	
	@Override
	public void update(Graphics g) {
		Image offscreen = null;
		Rectangle b = g.getClipBounds();
		int width = b.width, height = b.height;
		Graphics dbg = g;
		dbg.setColor(getBackground());
		dbg.fillRect(0,0,width,height);
		dbg.setColor(getForeground());
		dbg.translate(-b.x, -b.y);
		Graphics2D g2 = (Graphics2D)dbg;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		paintContent(true, getMousePosition(true), g2, selection);
		g2.setTransform(new AffineTransform());
        g.drawImage(offscreen, b.x, b.y, this);		
	}

	protected Point3 getMousePoint() {
		Point p = getMousePosition(true);
		return p != null ? new Point3(p.x, p.y) : null;
	}
	
	protected void updateSize() {
		setPreferredSize(new Dimension(getWidth(), totalHeight()));
	    revalidate();
	}
	
	protected boolean paintContent(boolean b, Point p, Graphics2D g2, Resettable base) {
		
		boolean iterated = false;
		
		int mode = Controller.getMode();
		
		if (!(base instanceof SessionState) || mode != 0) {
			Log.log.error(STRINGS[18]);
			return false;
		}
		
		updateLabels();
		
		SessionState selection = (SessionState)base;
		
		Controller controller = this.window != null ? this.window.getController() : null;
		
		if (controller != null) {

			int viewX = viewport != null ? viewport.x : 0,
				viewY = viewport != null ? viewport.y : 0;
			
			Point3 mousePosition = p != null ? new Point3(p.x, p.y) : new Point3(0.0f, 0.0f);
			
			mousePosition.add(new Point3(viewX, viewY));
			
			Color mouseInfoColor = new Color(100, 150, 0);
			BasicStroke mouseStroke = new BasicStroke(1.0f);
			Composite mouseInfoComposite = null;
			BasicStroke mouseInfoPen = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[] { 5.0f }, 0.0f);
	
			if (b)
			{
				// Draw grid-lines.
				drawGrid(g2, viewDate);
			}

			if (controller.layoutMeetings(b, mousePosition, g2, viewDate, context, selection, getWidth()))
			{
				iterated = true;
			}
			if (controller.layoutTasks(b, mousePosition, g2, viewDate, context, selection, getWidth()))
			{
				iterated = true;
			}
			if (controller.layoutColumns(b, mousePosition, g2, viewDate, context, selection, getWidth()))
			{
				iterated = true;
			}
			if (controller.paintItems(b, mousePosition, g2, viewDate, context, selection, getWidth()))
			{
				iterated = true;
			}

			if (b)
			{
				if ((int)mousePosition.x >= leftOffset) {
					int mousePosX = (int)mousePosition.x;
					Environment2.drawLine(g2, new Point2(viewX+mousePosX, viewY+headerHeight), new Point2(viewX+mousePosX, (int)mousePosition.y), mouseInfoColor, mouseInfoPen, mouseInfoComposite);
					Environment2.drawLine(g2, new Point2(viewX, (int)mousePosition.y), new Point2(viewX+mousePosX, (int)mousePosition.y), mouseInfoColor, mouseInfoPen, mouseInfoComposite);
				}
				// Draw range end-date.
				int selectionEndPixels = leftOffset + toPixels(rangeEnd, viewDate, context.frequency, getWidth()-leftOffset);
				if (selectionEndPixels >= leftOffset) {
					Color selectionEndColor = new Color(0,0,255);
					Environment2.drawLine(g2, new Point2(viewX+selectionEndPixels, viewY+headerHeight), new Point2(viewX+selectionEndPixels, getHeight()), selectionEndColor, mouseInfoPen, mouseInfoComposite);
				}

				// Draw range start-date.
				int selectionStartPixels = leftOffset + toPixels(rangeStart, viewDate, context.frequency, getWidth()-leftOffset);
				if (selectionStartPixels >= leftOffset) {
					Color selectionEndColor = new Color(200,100,100);
					Environment2.drawLine(g2, new Point2(viewX+selectionStartPixels, viewY+headerHeight), new Point2(viewX+selectionStartPixels, getHeight()), selectionEndColor, mouseInfoPen, mouseInfoComposite);
				}
			}	
		}
		if (b)
		{
			drawHeader(g2, viewDate);
		}
		
		return iterated;
	}
	
	protected void updateLabels() {
		Date time = this.viewDate.getTime();
		int minutes = viewDate.get(Calendar.MINUTE);
		int month = viewDate.get(Calendar.MONTH);
		int seconds = viewDate.get(Calendar.SECOND);

		int mode = Controller.getMode();
		int hours = viewDate.get(Calendar.HOUR_OF_DAY);
		int year = viewDate.get(Calendar.YEAR);
		int day = viewDate.get(Calendar.DAY_OF_MONTH);
		int totalDays = viewDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		int weekday = viewDate.get(Calendar.DAY_OF_WEEK);
		int firstDayOfWeek = viewDate.getActualMinimum(Calendar.DAY_OF_WEEK);
		int totalWeeks = viewDate.getActualMaximum(Calendar.WEEK_OF_MONTH);
		int weekOfYear = viewDate.get(Calendar.WEEK_OF_YEAR);
		int daysInYear = viewDate.getActualMaximum(Calendar.DAY_OF_YEAR);
		switch(context.frequency) {
		case SECONDLY:
			this.context.counter = getWidth() / 13;
			this.context.limit = MAX_CELLS_A;
			this.context.total = seconds;
			this.context.label = hours + STRINGS[42] + minutes + STRINGS[13] + DateFormats.format(viewDate.getTime(), STRINGS[49]) + "";
			this.context.note = hours + STRINGS[4] + (minutes + 1) % 60 + STRINGS[32] + DateFormats.format(alignedOffset(viewDate, Frequency.HOURLY, 1).getTime(), STRINGS[63]) + "";
			this.context.step = this.context.limit - 1;
			if (mode == 0) {
				return;
			}
		case MINUTLY:
			this.context.counter = getWidth() / 13;
			this.context.limit = MAX_CELLS_B;
			this.context.total = minutes;
			this.context.label = hours + STRINGS[34] + DateFormats.format(viewDate.getTime(), STRINGS[63]) + "";
			this.context.note = (hours + 1) % 24 + STRINGS[35] + DateFormats.format(alignedOffset(viewDate, Frequency.HOURLY, 1).getTime(), STRINGS[63]) + "";
			this.context.step = this.context.limit - 1;
			if (mode == 0) {
				return;
			}
		case HOURLY:
			this.context.counter = getWidth() / 13;
			this.context.limit = MAX_CELLS_B;
			this.context.total = hours;
			this.context.label = weekdayLabel(weekday) + " " + DateFormats.format(viewDate.getTime(), STRINGS[63]);
			this.context.note = weekdayLabel(weekday + 1 == 8 ? 1 : weekday + 1) + " " + DateFormats.format(alignedOffset(viewDate, Frequency.HALF_DAY, 1).getTime(), STRINGS[63]);
			this.context.step = this.context.limit - 1;
			if (mode == 0) {
				return;
			}
		case HALF_DAY:
			this.context.counter = getWidth() / MAX_CELLS_D;
			this.context.limit = MAX_CELLS_D;
			this.context.total = weekday;
			this.context.label = STRINGS[5] + weekOfYear + STRINGS[65] + year + "";
			this.context.note = STRINGS[27] + (weekOfYear + 1) + STRINGS[38] + year + "";
			this.context.step = 1;
			if (mode == 0) {
				return;
			}
		case WEEKLY:
			this.context.counter = getWidth() / MAX_CELLS_E;
			this.context.limit = MAX_CELLS_E;
			this.context.total = weekOfYear;
			this.context.label = monthLabel(month) + " " + year;
			this.context.note = monthLabel((month + 1) % 12) + " " + year;
			this.context.step = 0;
			if (weekday != 1) {
				return;
			}
			if (mode == 0) {
				return;
			}
		case MONTHLY:
			this.context.amount = (double)getWidth() / daysInYear;
			this.context.counter = getWidth() / MAX_CELLS_F;
			this.context.limit = MAX_CELLS_F;
			this.context.total = month;
			this.context.label = "" + year;
			this.context.note = "" + (year+1);
			this.context.step = 0;
			break;
		case YEAR:
			break;
		}
	}
	
	protected int cellSpan() {
		int cellA = leftOffset + toPixels(offsetCalendar(viewDate, context.frequency, 0), viewDate, context.frequency, getWidth()-leftOffset);
		int cellB = leftOffset + toPixels(offsetCalendar(viewDate, context.frequency, 1), viewDate, context.frequency, getWidth()-leftOffset);
		return (cellB - cellA);
	}
	
	protected boolean drawHeader(Graphics2D g2, Calendar viewDate) {

		Hashtable map = new Hashtable();
		String fontName = STRINGS[40];
		map.put(TextAttribute.FAMILY, fontName);
		
		int mode = Controller.getMode();
		
		map.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		map.put(TextAttribute.SIZE, 50);

		AffineTransform viewTransform = new AffineTransform();
		viewTransform.setToIdentity();

		int viewX = 0,
			viewY = 0;
		if (viewport != null) {
			viewX = viewport.x;
			viewY = viewport.y * 2;
		}
		{
			Color topColor1 = new Color(200,200,200);
			Color topColor2 = new Color(0,0,200);
			BasicStroke topPenA = new BasicStroke(2.0f);
			BasicStroke topPenB = new BasicStroke(0.0f);

			Environment2.drawRect(g2, new Point2(viewX, viewY), getWidth(), topRowOffset, FillStyle.FILLED_AND_HEDGE, topColor1, topColor2, topPenA, topPenB, null, null);

			Color column1 = new Color(220,220,220);
			
			Environment2.drawRect(g2, new Point2(viewX, viewY+topRowOffset), getWidth(), headerHeight-topRowOffset, FillStyle.FILLED, column1, null, null, null, null, null);
		}
		

		// Display major time-unit labels.

		Color dividerColor = new Color(0,0,200);
		BasicStroke dividerPen = new BasicStroke(0.0f);
		Composite dividerComposite = null;

		int cellPixels = cellSpan();
		
		for (int cellNum = 0; (mode != 0 && cellNum == 0) || cellNum < this.context.limit + 7; cellNum++) {
			
			Calendar cellDate = cellStart(viewDate, this.context.frequency, cellNum);

			int cellPixel = leftOffset + toPixels(cellDate, viewDate, this.context.frequency, getWidth()-leftOffset);
			
			if (this.context.frequency == Frequency.HALF_DAY) {
				Color nonWorkColor = new Color(200,200,200);
				BasicStroke nonWorkPen = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10.0f, new float[] { 5.0f }, 0.0f);

				if (cellPixel >= leftOffset) {
				
				Environment2.drawLine(g2, new Point2(viewX+cellPixel+cellPixels/2, viewY+headerHeight), new Point2(viewX+cellPixel+cellPixels/2, viewY+getHeight()), nonWorkColor, nonWorkPen, dividerComposite);
				}
			}

			dividerColor = new Color(150, 150, 150);
			dividerPen = new BasicStroke(1.0f);

			if (cellPixel >= leftOffset) {
			Environment2.drawLine(g2, new Point2(viewX+cellPixel, viewY+topRowOffset), new Point2(viewX+cellPixel, viewY+getHeight()), dividerColor, dividerPen, dividerComposite);
			}

			String labelA = cellLabel(cellValue(cellNum)) + "";
			
			Color textColorA = new Color(0,0,0);
			Color textColorB = new Color(0,0,0);

			String fontNameA = STRINGS[52];
			Font fontA = new Font(fontNameA, Font.PLAIN, 18);

			float hf = Environment2.textHeight(g2, labelA, fontA);
			float wf = Environment2.textWidth(g2, labelA, fontA);

			Environment2.drawText(g2, labelA, new Point2(viewX + cellPixel + 0.5 * cellPixels - 0.5 * wf, viewY + headerHeight - 0.5 * bottomRowHeight + 0.5 * hf), fontA, false, textColorA, textColorB, 1, 0.0f, viewTransform);
		}

		// Draw major time-unit transitions.
		
		{
			Frequency transitionFrequency = zoomOut(Frequency.MONTHLY);
			int tPixel = leftOffset + toPixels(alignedOffset(viewDate, transitionFrequency, 1), viewDate, this.context.frequency, getWidth()-leftOffset);
			Environment2.drawLine(g2, new Point2(viewX+tPixel, viewY+0), new Point2(viewX+tPixel, viewY+topRowOffset), dividerColor, dividerPen, dividerComposite);
			String tLabelA = this.context.label;
			Color tLabelColorA = new Color(0,0,0);
			Color tLabelColorB = new Color(0,0,0);

			String tFontName = STRINGS[1];
			Font tFont = new Font(tFontName, Font.PLAIN, 18);

			float tHeight = Environment2.textHeight(g2, tLabelA, tFont);
			float tWidth = Environment2.textWidth(g2, tLabelA, tFont);

			Environment2.drawText(g2, tLabelA, new Point2(viewX+leftOffset+(tPixel-leftOffset)/2 - 0.5 * tWidth, viewY+topRowOffset/2 + 0.5 * tHeight), tFont, false, tLabelColorA, tLabelColorB, 1, 0.0f, viewTransform);
			
			String tLabelB = this.context.note;
			float thf = Environment2.textHeight(g2, tLabelB, tFont);
			float twf = Environment2.textWidth(g2, tLabelB, tFont);
			Environment2.drawText(g2, tLabelB, new Point2(viewX+tPixel+(getWidth()-tPixel)/2 - 0.5 * twf, viewY+topRowOffset/2 + 0.5 * thf), tFont, false, tLabelColorA, tLabelColorB, 1, 0.0f, viewTransform);
		}

		// Draw non-scrolling segment.

		{
			Color leftColor1 = new Color(200,200,200);
			Color leftColor2 = new Color(0,0,200);
			BasicStroke leftPenA = new BasicStroke(2.0f);
			BasicStroke leftPenB = new BasicStroke(0.0f);

			Environment2.drawRect(g2, new Point2(viewX, viewY), leftOffset, topRowOffset, FillStyle.FILLED_AND_HEDGE, leftColor1, leftColor2, leftPenA, leftPenB, null, null);

			Color column1 = new Color(220,220,220);
			
			Environment2.drawRect(g2, new Point2(viewX, viewY+topRowOffset), leftOffset, headerHeight-topRowOffset, FillStyle.FILLED, column1, null, null, null, null, null);

			if (!window.isLoaded()) {
				Color maskColor = new Color(255,255,255);
				Environment2.drawRect(g2, new Point2(0,viewY+headerHeight), leftOffset, getHeight(), FillStyle.FILLED, maskColor, null, null, null, null, null);
			}
			
			// Draw row dividers.
			
			Color dividerColorA = new Color(0,0,0);
			BasicStroke dividerPenA = new BasicStroke(1.0f);
			Composite dividerCompositeA = null;
			Environment2.drawLine(g2, new Point2(viewX, viewY+topRowOffset), new Point2(viewX+getWidth(),viewY+topRowOffset), dividerColorA, dividerPenA, dividerCompositeA);
			Environment2.drawLine(g2, new Point2(viewX, viewY+headerHeight), new Point2(viewX+getWidth(),viewY+headerHeight), dividerColorA, new BasicStroke(2.0f), dividerCompositeA);
			
			// Draw column dividers.
			
			Environment2.drawLine(g2, new Point2(viewX+leftOffset,viewY), new Point2(viewX+leftOffset,viewY+getHeight()), dividerColorA, new BasicStroke(2.0f), dividerCompositeA);
					
		}
		
		if (Settings5.getCurrent() != null) {
			mode++;
			Controller.setMode(mode);
		}
		return true;
	}
	
	protected boolean drawGrid(Graphics2D g2, Calendar viewDate) {

		Hashtable map = new Hashtable();
		String fontName = STRINGS[28];
		map.put(TextAttribute.FAMILY, fontName);
		map.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		map.put(TextAttribute.SIZE, 50);

		int mode = Controller.getMode();
		
		AffineTransform viewTransform = new AffineTransform();
		viewTransform.setToIdentity();

		int viewX = 0, viewY = 0;
		if (viewport != null) {
			viewX = viewport.x;
			viewY = viewport.y;
			g2.clearRect(viewX*2, viewY*2, viewport.width, viewport.height);
		}
		// Categorize cell regions.

		Color topColor1 = new Color(200,200,200);
		Color topColor2 = new Color(0,0,200);
		BasicStroke topPenA = new BasicStroke(2.0f);
		BasicStroke topPenB = new BasicStroke(0.0f);

		Composite dividerComposite = null;

		int cellNum = 0;

		int lastCellPixels = leftOffset;
		int firstCellPixels = leftOffset;
		
		for (; (mode == 0 && cellNum == 0) || cellNum < this.context.limit + 7; cellNum++) {
			
			Calendar cellDate = cellStart(viewDate, this.context.frequency, cellNum);
		
			int cellPixel = leftOffset + toPixels(cellDate, viewDate, this.context.frequency, getWidth()-leftOffset);

			if (this.context.frequency == Frequency.HALF_DAY) {
				int weekday = cellDate.get(Calendar.DAY_OF_WEEK);
				
				if (weekday == 7 || weekday == 1) {
					drawColumn(g2, viewDate, viewY, topColor1, topPenA, topPenB, dividerComposite, null, lastCellPixels, cellPixel, cellNum);
				}
			}
			if (this.context.frequency == Frequency.HOURLY) {
				int hours = cellDate.get(Calendar.HOUR_OF_DAY);
				
				if ((hours >= 0 && hours <= 7) || (hours >= 21 && hours <= 23)) {
					drawColumn(g2, viewDate, viewY, topColor1, topPenA, topPenB, dividerComposite, null, lastCellPixels, cellPixel, cellNum);
				}
			}
			if (this.context.frequency == Frequency.MINUTLY || this.context.frequency == Frequency.SECONDLY) {
				int hours = cellDate.get(Calendar.HOUR_OF_DAY);
				
				if ((hours >= 0 && hours <= 7) || (hours >= 21 && hours <= 23)) {
					drawColumn(g2, viewDate, viewY, topColor1, topPenA, topPenB, dividerComposite, null, lastCellPixels, cellPixel, cellNum);
				}
			}
			lastCellPixels = cellPixel;
		}
		
		return true;
	}

	private void drawColumn(Graphics2D g2, Calendar viewDate, int viewY, Paint column1, Stroke topPenA,
			Stroke topPenB, Composite dividerComposite, Composite original, int lastCellPixels, int cellPixel, int cellNum) {

		int mode = Controller.getMode();
		
		Color borderColor = new Color(200,200,200);
				
		int cellA = cellPixel;
		int cellB;

		if (cellA - lastCellPixels <= 0) {
			Calendar nextCellDate = cellStart(viewDate, this.context.frequency, cellNum+1);
			int nextCellPixel = leftOffset + toPixels(nextCellDate, viewDate, this.context.frequency, getWidth()-leftOffset);
			cellA = leftOffset;
			cellB = nextCellPixel - leftOffset;
			if (mode != 0) {
				cellB = cellA - lastCellPixels;
			}
		}
		else {
			cellB = cellA - lastCellPixels;
		}
		
		Environment2.drawRect(g2, new Point2(cellA, viewY+topRowOffset), cellB, getHeight(), FillStyle.FILLED, column1, borderColor, topPenA, topPenB, dividerComposite, original);
	}
	
	protected Frequency zoomOut(Frequency frequency) {
		int mode = Controller.getMode();
		switch (this.context.frequency) {
		case SECONDLY:
			frequency = Frequency.MINUTLY;
			if (mode != 0) break;
		case MINUTLY:
			frequency = Frequency.HOURLY;
			if (mode != 0) break;
		case HOURLY:
			frequency = Frequency.HALF_DAY;
			if (mode != 0) break;
		case HALF_DAY:
			frequency = Frequency.WEEKLY;
			if (mode != 0) break;
		case WEEKLY:
			frequency = Frequency.MONTHLY;
			if (mode != 0) break;
		case MONTHLY:
			frequency = Frequency.YEAR;
			if (mode != 0) break;
		case YEAR:
			frequency = Frequency.YEAR;
			if (mode != 0) break;
		}
		return frequency;
	}
	
	protected Frequency zoomIn(Frequency frequency) {
		
		int mode = Controller.getMode();
		
		switch (this.context.frequency) {
		case SECONDLY:
			frequency = Frequency.SECONDLY;
			if (mode != 0) break;
		case MINUTLY:
			frequency = Frequency.SECONDLY;
			if (mode != 0) break;
		case HOURLY:
			frequency = Frequency.MINUTLY;
			if (mode != 0) break;
		case HALF_DAY:
			frequency = Frequency.HOURLY;
			if (mode != 0) break;
		case WEEKLY:
			frequency = Frequency.HALF_DAY;
			if (mode != 0) break;
		case MONTHLY:
			frequency = Frequency.WEEKLY;
			if (mode != 0) break;
		case YEAR:
			frequency = Frequency.MONTHLY;
			if (mode != 0) break;
		}
		return frequency;
	}
	
	protected Calendar offsetCalendar(Calendar baseDate, Frequency frequency, int noffset) {
		Calendar c = Calendar.getInstance();
		
		int mode = Controller.getMode();
		long t;
		
		switch (frequency) {
		case SECONDLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE), baseDate.get(Calendar.SECOND) + noffset);
			if (mode != 0) return c;
		case MINUTLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE) + noffset, baseDate.get(Calendar.SECOND));
			if (mode != 0) return c;
		case HOURLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY) + noffset, baseDate.get(Calendar.MINUTE), baseDate.get(Calendar.SECOND));
			if (mode != 0) return c;
		case HALF_DAY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH) + noffset, baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE), baseDate.get(Calendar.SECOND));
			if (mode != 0) return c;
		case WEEKLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH) + noffset * daysInWeek, baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE), baseDate.get(Calendar.SECOND));
			if (mode != 0) return c;
		case MONTHLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH) + noffset, baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE), baseDate.get(Calendar.SECOND));
			if (mode != 0) return c;
		case YEAR:
			c.set(baseDate.get(Calendar.YEAR) + noffset, baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE), baseDate.get(Calendar.SECOND));
			if (mode != 0) return c;
		}
		return null;
	}
	
	protected Calendar cellStart(Calendar viewDate, Frequency frequency, int cellNum) {
		
		int mode = Controller.getMode();
		
		Calendar c = Calendar.getInstance();
		switch (frequency) {
		case SECONDLY:
			c.set(viewDate.get(Calendar.YEAR), viewDate.get(Calendar.MONTH), viewDate.get(Calendar.DAY_OF_MONTH), viewDate.get(Calendar.HOUR_OF_DAY), viewDate.get(Calendar.MINUTE), viewDate.get(Calendar.SECOND) + cellNum);
			if (mode != 0) return c;
		case MINUTLY:
			c.set(viewDate.get(Calendar.YEAR), viewDate.get(Calendar.MONTH), viewDate.get(Calendar.DAY_OF_MONTH), viewDate.get(Calendar.HOUR_OF_DAY), viewDate.get(Calendar.MINUTE) + cellNum, 0);
			if (mode != 0) return c;
		case HOURLY:
			c.set(viewDate.get(Calendar.YEAR), viewDate.get(Calendar.MONTH), viewDate.get(Calendar.DAY_OF_MONTH), viewDate.get(Calendar.HOUR_OF_DAY) + cellNum, 0, 0);
			if (mode != 0) return c;
		case HALF_DAY:
			c.set(viewDate.get(Calendar.YEAR), viewDate.get(Calendar.MONTH), viewDate.get(Calendar.DAY_OF_MONTH) + cellNum, 0, 0, 0);
			if (mode != 0) return c;
		case WEEKLY:
			int dayOfWeek = viewDate.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == 1) {
				dayOfWeek = 6;
			} else {
				dayOfWeek -= 2;
			}
			c.set(viewDate.get(Calendar.YEAR), viewDate.get(Calendar.MONTH), viewDate.get(Calendar.DAY_OF_MONTH) - dayOfWeek + cellNum * daysInWeek, 0, 0, 0);
			if (mode != 0) return c;
		case MONTHLY:
			c.set(viewDate.get(Calendar.YEAR), viewDate.get(Calendar.MONTH) + cellNum, 1, 0, 0, 0);
			if (mode != 0) return c;
		case YEAR:
			c.set(viewDate.get(Calendar.YEAR) + cellNum, 0, 1, 0, 0, 0);
			if (mode != 0) return c;
		}
		return null;
	}
	
	protected Calendar alignedOffset(Calendar baseDate, Frequency frequency, int noffset) {
		
		int mode = Controller.getMode();
		
		Calendar c = Calendar.getInstance();
		long t;
		switch (frequency) {
		case SECONDLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE), baseDate.get(Calendar.SECOND) + noffset);
			if (mode != 0) return c;
		case MINUTLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY), baseDate.get(Calendar.MINUTE) + noffset, 0);
			if (mode != 0) return c;
		case HOURLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH), baseDate.get(Calendar.HOUR_OF_DAY) + noffset, 0, 0);
			if (mode != 0) return c;
		case HALF_DAY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH) + noffset, 0, 0, 0);
			if (mode != 0) return c;
		case WEEKLY:
			int remainder = 9 - baseDate.get(Calendar.DAY_OF_WEEK);
			if (baseDate.get(Calendar.DAY_OF_WEEK) == 1) {
				remainder = 1;
			}
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH), baseDate.get(Calendar.DAY_OF_MONTH) + remainder, 0, 0, 0);
			if (mode != 0) return c;
		case MONTHLY:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH) + noffset, 1, 0, 0, 0);
			if (mode != 0) return c;
		case YEAR:
			c.set(baseDate.get(Calendar.YEAR), baseDate.get(Calendar.MONTH) + (12 - baseDate.get(Calendar.MONTH)), 1, 0, 0, 0);
			if (mode != 0) return c;
		}
		return null;
	}
	
	protected void shiftDate(Calendar baseDate, Frequency frequency, int noffset) {
		int year = baseDate.get(Calendar.YEAR);
		int month = baseDate.get(Calendar.MONTH);
		int dayOfMonth = baseDate.get(Calendar.DAY_OF_MONTH);
		int hours = baseDate.get(Calendar.HOUR_OF_DAY);
		int minutes = baseDate.get(Calendar.MINUTE);
		
		int mode = Controller.getMode();

		int seconds = baseDate.get(Calendar.SECOND);
		switch (frequency) {
		case SECONDLY:
			seconds += noffset;
			if (mode != 0) break;
		case MINUTLY:
			minutes += noffset;
			if (mode != 0) break;
		case HOURLY:
			hours += noffset;
			if (mode != 0) break;
		case HALF_DAY:
			dayOfMonth += noffset;
			if (mode != 0) break;
		case WEEKLY:
			dayOfMonth += noffset * daysInWeek;
			if (mode != 0) break;
		case MONTHLY:
			month += noffset;
			if (mode != 0) break;
		}
		baseDate.set(year, month, dayOfMonth, hours, minutes, seconds);
		
		repaint();
	}
	
	protected int totalHeight() {
		
		int mode = Controller.getMode();
		
		int total = 0;
		total += topRowHeight;
		total += bottomRowHeight;
		Controller model = window.getController();
		if (model == null) {
			return total;
		}
		Iterator iterator = model.getMarkers().iterator();
		boolean skipCheck = mode != 0;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			DayMarker item = (DayMarker) iterator.next();
			if (!model.isShowingAll() && item.isVisible() || model.isShowingAll()) {
				total += itemRowHeight;
				ArrayList rows = item.getRows();
				total += rows != null ? rows.size() * itemHeight : 0;
			}
		}
		return total;
	}
	
	/**
	 * Returns the time-unit value shown in the cell at the given offset from the first cell.
	 */
	protected int cellValue(int cellNumber) {
		int value = 0;
		switch(this.context.frequency) {
		case SECONDLY:
			value = (this.context.total + cellNumber) % secondsInMinute;
			break;
		case MINUTLY:
			value = ((this.context.total + cellNumber) % minutesInHour);
			break;
		case HOURLY:
			value = (this.context.total + cellNumber) % hoursInDay;
			break;
		case HALF_DAY:
			value = (this.context.total + cellNumber);
			if (value > 7) {
				value -= 7;
			}
			break;
		case WEEKLY:
			value = (this.context.total + cellNumber) % weeksInYear;
			if (value == 0) value = weeksInYear;
			break;
		case MONTHLY:
			value = (this.context.total + cellNumber) % monthCount;
			break;
		default:
			value = -1;
			break;
		}
		return value;
	}
	
	protected String cellLabel(int value) {
		String label = "";
		switch(this.context.frequency) {
		case SECONDLY:
			label = label + value + "";
			break;
		case MINUTLY:
			label = label + value + STRINGS[56];
			break;
		case HOURLY:
			label = label + value + "";
			break;
		case HALF_DAY:
			label = weekdayLabel(value);
			break;
		case WEEKLY:
			label = label + STRINGS[27] + value;
			break;
		case MONTHLY:
			label = monthLabel(value);
			break;
		default:
			label = "";
			break;
		}
		return label;
	}
	
	protected String weekdayLabel(int value) {
		String label = STRINGS[25];
		if (value == 2) {
			label = STRINGS[64];
		}
		else if (value == 3) {
			label = STRINGS[43];
		}
		else if (value == 4) {
			label = STRINGS[11];
		}
		else if (value == 5) {
			label = STRINGS[17];
		}
		else if (value == 6) {
			label = STRINGS[61];
		}
		else if (value == 7) {
			label = STRINGS[51];
		}
		else if (value == 1) {
			label = STRINGS[21];
		}
		return label;
	}
	
	protected String monthLabel(int value) {
		String label = STRINGS[41];
		if (value == 0) {
			label = STRINGS[59];
		}
		else if (value == 1) {
			label = STRINGS[20];
		}
		else if (value == 2) {
			label = STRINGS[7];
		}
		else if (value == 3) {
			label = STRINGS[29];
		}
		else if (value == 4) {
			label = STRINGS[46];
		}
		else if (value == 5) {
			label = STRINGS[10];
		}
		else if (value == 6) {
			label = STRINGS[54];
		}
		else if (value == 7) {
			label = STRINGS[26];
		}
		else if (value == 8) {
			label = STRINGS[2];
		}
		else if (value == 9) {
			label = STRINGS[57];
		}
		else if (value == 10) {
			label = STRINGS[24];
		}
		else if (value == 11) {
			label = STRINGS[53];
		}
		return label;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		
	}

	@Override
	public void componentResized(ComponentEvent e) {
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
	}

	@Override
	public void keyPressed(KeyEvent e) {
		int k = e.getKeyCode();
		
		repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int k = e.getKeyCode();

		repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		
		int mode = Controller.getMode();
		
		if (modifierKey != KeyEvent.VK_CONTROL) {
			e.setSource(scrollPane);
			scrollPane.dispatchEvent(e);
			if (mode != 0) {
				return;
			}
		}
		
		Frequency current_freq = this.context.frequency;
		if (e.getWheelRotation() < 0) {
			String message = STRINGS[23] + (-e.getWheelRotation()) + STRINGS[60];
			Frequency freq = zoomOut(this.context.frequency);
			if (Frequency.YEAR == freq) {
				freq = Frequency.MONTHLY;
			}
			this.context.frequency = freq;
		}
		if (e.getWheelRotation() >= 0 || mode == 0) {
			String message = STRINGS[31] + e.getWheelRotation() + STRINGS[12];
			Frequency freq = zoomIn(this.context.frequency);
			this.context.frequency = freq;
		}
		updateLabels();
		LayoutNode node_locked = selection.options;
		if (node_locked != null) {
			focusedItem = node_locked;
		}
		if (focusedItem != null) {
			viewDate.setTime(focusedItem.getStart().getTime());
			Calendar centered = offsetCalendar(viewDate, this.context.frequency, -this.context.limit / 2);
			viewDate.setTime(centered.getTime());
			if (mode != 0) {
				repaint();
				modifierKey = -1;
				return;
			}
		}
		Calendar oldOriginDate = toCalendar(getWidth()-leftOffset, viewDate, current_freq, getWidth());
		Calendar newOriginDate = toCalendar(getWidth()-leftOffset, viewDate, this.context.frequency, getWidth());
		long deltaSeconds = oldOriginDate.getTimeInMillis() - viewDate.getTimeInMillis();
		long deltaSeconds2 = (newOriginDate.getTimeInMillis() - viewDate.getTimeInMillis() - deltaSeconds) / 2L;
		long newDifference = viewDate.getTimeInMillis() - deltaSeconds2;
		viewDate.setTimeInMillis(newDifference);
		repaint();
		modifierKey = -1;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		int dX =  (int)(e.getX() - pressPoint.x);
		
		int mode = Controller.getMode();
		
		int dY =  (int)(e.getY() - pressPoint.y);
		Interpolator agent = this;
		String choice = "";
		LayoutNode selectedNode = selection.options;
		Calendar itemStart = Calendar.getInstance();
		Calendar itemEnd = Calendar.getInstance();
		Calendar minLeft = Calendar.getInstance();
		Calendar maxLeft = Calendar.getInstance();
		Calendar minRight = Calendar.getInstance();
		Calendar maxRight = Calendar.getInstance();
		if (selection.options != null) {
			itemStart = selection.options.getStart();
			itemEnd = selection.options.getEnd();
			minLeft = selection.options.getMinLeft();
			maxLeft = selection.options.getMaxLeft();
			minRight = selection.options.getMinRight();
			maxRight = selection.options.getMaxRight();
		}
		choose: {
			if (selectedNode != null && selection.options == selection.settings) {
				if (selection.options.isEditable()) {
					int originSpot = toPixels(selectionStart, viewDate, this.context.frequency, this.getWidth()-leftOffset);
					int destinationSpot = toPixels(selectionEnd, viewDate, this.context.frequency, this.getWidth()-leftOffset);
					int range = 2;
					int mouseX = (int)pressPoint.x - leftOffset;
					if (mouseX >= originSpot - range && mouseX <= originSpot + range) {
						System.out.println(STRINGS[9]);
						choice = STRINGS[14];
						if (mode != 0) {
							break choose;
						}
					}
					if (mouseX >= destinationSpot - range && mouseX <= destinationSpot + range) {
						System.out.println(STRINGS[0]);
						choice = STRINGS[45];
						if (mode != 0) {
							break choose;
						}
					}
					if (mouseX <= originSpot + range || mouseX >= destinationSpot - range) {
						break choose;
					}
					System.out.println(STRINGS[47]);
					choice = STRINGS[45];
					if (mode != 0) {
						break choose;
					}
				}
				JOptionPane pane = new JOptionPane();
				pane.showMessageDialog(agent.getWindow(), STRINGS[50], STRINGS[6], JOptionPane.INFORMATION_MESSAGE);
				if (mode == 0) {
					choice = STRINGS[39];
				}
			}
			else {
				choice = STRINGS[39];
			}
		}

		long mousePixelMicroseconds = 0l;
		long objectMicroseconds = 0l;
		if (selection.options != null) {
			Calendar mouseDateA = toCalendar(pressPoint.x, viewDate, this.context.frequency, getWidth());
			Calendar mouseDateB = toCalendar(e.getX(), viewDate, this.context.frequency, getWidth());
			
			mousePixelMicroseconds = mouseDateB.getTimeInMillis() - mouseDateA.getTimeInMillis();
			objectMicroseconds = selection.options.getDuration();
		}
		
		long maxStretch = minRight.getTimeInMillis() - selectionStart.getTimeInMillis();
		long maxShrinkRight = maxRight.getTimeInMillis() - (selectionStart.getTimeInMillis() + objectMicroseconds);
		
		long clampedMicroseconds = Math.min(Math.max(mousePixelMicroseconds, minLeft.getTimeInMillis() - selectionStart.getTimeInMillis()), Math.min(maxStretch, maxShrinkRight));
		
		int action = -1;
		if (choice.equals(STRINGS[45])) {
			action = 0;
		}
		else if (choice.equals(STRINGS[8])) {
			action = 1;
		}
		else if (choice.equals(STRINGS[30])) {
			action = 2;
		}
		
		// The actions fall through into each other while the mode is 0.
		switch (action) {
		case 0:
			// Move the item.
			itemStart.setTimeInMillis(selectionStart.getTimeInMillis() + clampedMicroseconds);
			itemEnd.setTimeInMillis(itemStart.getTimeInMillis() + objectMicroseconds);
			selection.options.setChanged(true);
			window.getController().updateTask((Upgrade) selection.options);
			if (mode != 0) {
				return;
			}
		case 1:
			// Resize the item's start.
			if (selectionStart.getTimeInMillis() + mousePixelMicroseconds >= itemEnd.getTimeInMillis()) {
				itemStart.setTimeInMillis(itemEnd.getTimeInMillis() - 20L);
				if (mode == 0) {
					itemStart.setTimeInMillis(selectionStart.getTimeInMillis() + mousePixelMicroseconds);
				}
			}
			else {
				itemStart.setTimeInMillis(selectionStart.getTimeInMillis() + mousePixelMicroseconds);
			}
			selection.options.setDuration(itemEnd.getTimeInMillis() - itemStart.getTimeInMillis());
			selection.options.setChanged(true);
			window.getController().updateTask((Upgrade) selection.options);
			if (mode != 0) {
				return;
			}
		case 2:
			// Resize the item's end.
			if (selectionEnd.getTimeInMillis() + mousePixelMicroseconds <= itemStart.getTimeInMillis()) {
				itemEnd.setTimeInMillis(itemStart.getTimeInMillis() + 20L);
				if (mode == 0) {
					itemEnd.setTimeInMillis(selectionEnd.getTimeInMillis() + mousePixelMicroseconds);
				}
			}
			else {
				itemEnd.setTimeInMillis(selectionEnd.getTimeInMillis() + mousePixelMicroseconds);
			}
			selection.options.setDuration(itemEnd.getTimeInMillis() - itemStart.getTimeInMillis());
			selection.options.setChanged(true);
			window.getController().updateTask((Upgrade) selection.options);
			if (mode != 0) {
				return;
			}
		}
		
		if (pressButton == 1) {
			int numMoves = dX / this.context.frequency.unitPixels(dragDate, this.getWidth()-leftOffset);
			Controller model = this.window != null ? this.window.getController() : null;
			if (model != null) {
				viewDate.setTime(dragDate.getTime());
				shiftDate(viewDate, this.context.frequency, -numMoves);
			}
		}
		repaint();
	}
	
	protected String dateText() {
	    int month = viewDate.get(Calendar.MONTH) + 1;
	    int hour = viewDate.get(Calendar.HOUR_OF_DAY);
	    int year = viewDate.get(Calendar.YEAR);
	    String start = viewDate.get(Calendar.DATE) + "" + (month < 10 ? "" : "") + month + "" + year;
	    return start;
	}
	
	protected String hourText() {
	    int hour = viewDate.get(Calendar.HOUR_OF_DAY);
	    String index = String.valueOf(hour);
	    return index;
	}
	
	public void updateTooltip(Point p, Point screenPoint) {
		int mode = Controller.getMode();
		float dx = 10;
		
		Describable describable = null;
		
		if (selection.items != null) {
			describable = new ItemDescriber(this);
		}
		else if (selection.settings != null) {
			describable = selection.settings;
		}
		else if (selection.model != null) {
			describable = selection.model;
		}
		if (describable != null) {
			setTooltipSource(p, describable);
			if (mode != 0) {
				clearTooltip(screenPoint.x, screenPoint.y);
			}
		}
		else {
			clearTooltip(screenPoint.x, screenPoint.y);
		}
		repaint();
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		Point screenPoint = e.getLocationOnScreen();
		selection.reset();
		paintContent(false, p, null, this.selectionBase());
		updateTooltip(p, screenPoint);
	}

	private Describable lastTooltip;
	
	/**
	 * Shows contextual help for the given item.
	 */
	public void setTooltipSource(Point p, Describable reference)	{
		if (reference != this.lastTooltip) {
			this.lastTooltip = reference;
			String where = null;
			String content = STRINGS[62] + STRINGS[33];
			if (where != null) {
				content += STRINGS[15] + where + STRINGS[22];
			}
			content += reference.describe();
			content += STRINGS[3];
			content += STRINGS[36];

			showTooltip(p, new Constants(content));
		}
	}
	
	private void showTooltip(Point p, @Nullable Messages helpContent) {
		if (helpContent == null) {
			this.clearTooltip(Float.MAX_VALUE, Float.MIN_VALUE);
			return;
		}
		
		Baseline hintColor = new Baseline().setClosable(true);
		hintColor.setContent(null, helpContent);
		TooltipPresenter.show(hintColor, this, p.x, p.y);	
	}
	
	public void clearTooltip(float x, float y) {
		this.lastTooltip = null;
		AudioSource.dismiss(x, y);
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		Point p = e.getPoint();
		
		int mode = Controller.getMode();
		System.out.println(STRINGS[44] + p);
		Interpolator agent = this;
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			selection.reset();
			selection.capacity = 500;
			selection.mode = e.getButton();
			selection.offset = e.getClickCount();
			paintContent(false, p, null, this.selectionBase());
			
			if (selection.options != null && selection.options == selection.settings) {
				if (selection.options.isEditable()) {
					selectionStart.setTime(selection.options.getStart().getTime());
					selectionEnd.setTime(selection.options.getEnd().getTime());
				}
			}
			if (selection.options != null) {
				if (selection.offset == 2) {
					viewDate.setTime(selection.options.getStart().getTime());
					Calendar centered = alignedOffset(viewDate, this.context.frequency, -this.context.limit / 2);
					viewDate.setTime(centered.getTime());
				}
			}

			if (selection.options != selection.settings) {
				selection.options = null;
			}
			if (selection.settings == null && selection.model == null) {
				selection.options = null;
				if (selection.offset == 2) {
					focusedItem = null;
					Calendar mousePixelA = toCalendar(p.x - leftOffset, viewDate, this.context.frequency, getWidth());
					viewDate.setTime(mousePixelA.getTime());
					Calendar centered = offsetCalendar(viewDate, this.context.frequency, - this.context.limit / 2);
					viewDate.setTime(centered.getTime());
				}
			}
			repaint();
			if (mode != 0) {
				return;
			}
		case MouseEvent.BUTTON3:
			selection.reset();
			selection.capacity = 500;
			selection.mode = e.getButton();
			selection.mode = e.getClickCount();
			paintContent(false, p, null, selection);
			if (selection.options != null && selection.options == selection.settings) {
				if (selection.options.isEditable()) {
					TaskPopup popup = new TaskPopup(selection.options, e, agent);
					popup.open();
					if (mode != 0) {
						return;
					}
				}
				JOptionPane pane = new JOptionPane();
				pane.showMessageDialog(agent.getWindow(), STRINGS[58], STRINGS[37], JOptionPane.INFORMATION_MESSAGE);
			}
			break;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		window.getConfig().onEnter(this);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		window.getConfig().onExit(this);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		pressPoint.x =  x;
		pressPoint.y =  y;
		dragDate = Calendar.getInstance();
		dragDate.setTime(this.viewDate.getTime());
		pressButton = e.getButton();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
		int mode = Controller.getMode();
		
		int x = e.getX();
		int y = e.getY();
		Point2 mousePoint = new Point2(x, y);
		
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			selection.reset();
			selection.mode = e.getButton();
			if (selection.options != null && selection.options.isEditable()) {
				selectionStart.setTime(selection.options.getStart().getTime());
				selectionEnd.setTime(selection.options.getEnd().getTime());
				releasePoint = mousePoint;
			}
			repaint();
			break;
		default:
			break;
		}
	}
	
	private static JButton createButton(String label, String name, ActionListener listener) {
        JButton button = new JButton(label);
        button.setToolTipText(name);
        button.addActionListener(listener);
        return button;
    }
	
	private static boolean isActive()
    {
        return true;
    }
	
	public boolean moveBackward() {

		shiftDate(viewDate, this.context.frequency, -1);
	
		repaint();
		
		return true;
	}
	
	public boolean moveForward() {

		shiftDate(viewDate, this.context.frequency, +1);
		
		repaint();
		
		return true;
	}

	@Override
	public void onStarted(ValueCellA data) {
		System.out.println(STRINGS[16]);
	}

	@Override
	public void onStopped(ValueCellA data) {
		System.out.println(STRINGS[19]);
		
	}

	@Override
	public void onCreated(ValueCellA data) {
		System.out.println(STRINGS[48]);
	}

	@Override
	public void onRenamed(ValueCellA data) {
		
		repaint();
	}

	@Override
	public void onClosed(ValueCellA data) {
		repaint();
	}

	@Override
	public void onSaved(ValueCellA data) {
		repaint();
	}

	@Override
	public void onLoaded(ValueCellA data) {
		
		repaint();
	}

	@Override
	public void onMoved(ValueCellA data) {
		repaint();
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		int k = e.getKeyCode();
		
		switch (k) {
		case KeyEvent.VK_CONTROL:
			modifierKey = KeyEvent.VK_CONTROL;
			break;
		}
		
		return true;
	}

	@Override
	public void onDeleted(ValueCellA data) {
		System.out.println(STRINGS[55]);
		
	}

	@Override
	public void onChanged(ValueCellA data) {
		
	}

	@Override
	public void onSelected(ValueCellA data) {
		
	}

	@Override
	public void onExpanded(ValueCellA data) {
		
	}

	@Override
	public void onCollapsed(ValueCellA data) {
		
	}

	@Override
	public void onLocked(ValueCellA data) {
		
	}

	@Override
	public void onUnlocked(ValueCellA data) {
		
	}

	@Override
	public void onDeselected(ValueCellA data) {
		
	}

	@Override
	public boolean setRange(long a, long b) {
		
		rangeStart.setTimeInMillis(a);
		rangeEnd.setTimeInMillis(b);
		
		repaint();
		
		return false;
	}

	@Override
	public boolean resetRange() {
		
		rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());
		
		return false;
	}

	@Override
	public void addObserver(ModelObserver x) {
		
	}

	@Override
	public void onRangeChanged(ViewRange x, ViewRange y) {
		
	}

	@Override
	public void onOpened(ValueCellA node) {
		
	}

	@Override
	public void onHidden(ValueCellA node) {
		
	}

	@Override
	public void onShown(ValueCellA node) {
		
	}

	@Override
	public void onSorted(ValueCellA data) {
		
	}

	@Override
	public void onFiltered(ValueCellA data) {
		
	}

	@Override
	public void onUpdated(ValueCellA data) {
		
	}

	@Override
	public void onRefreshed(ValueCellA data) {
		
	}

	/**
	 * Scrolls the view to a date: the first column shown lies {@code cells} periods of the frequency
	 * from it (aligned, as setViewDate centres a date), and the view is drawn again.
	 */
	public void scrollTo(Calendar date, Frequency frequency, int cells) {
		this.viewDate.setTime(alignedOffset(date, frequency, cells).getTime());
		repaint();
	}
}
