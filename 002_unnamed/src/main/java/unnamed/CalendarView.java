/*
 * Draws a scrollable time grid and turns mouse, wheel and key input into panning, zooming,
 * selection and item moves or resizes. `calendar` is the date at the left edge of the timeline,
 * and `grid.frequency` sets the period size; `countPeriods` turns a date into a pixel offset and
 * `dateAtOffset` turns a pixel offset back into a date. `paintItems` runs in two ways: with
 * `paint` true it draws columns, the controller's layers, the cursor and the header, and with
 * `paint` false and no graphics it only does hit testing, so the controller layers fill
 * `selectionModel` from the mouse point. The mouse handlers reset the model, run that hit-test
 * pass and then read `selectedItem`, `itemUnderMouse` and `taskUnderMouse` from it. `mousePressed`
 * must run before `mouseDragged`, because it records the press point and a copy of `calendar`, and
 * clicks and releases copy the selected item's times into `selectionStart`/`selectionEnd`, which
 * later drags measure from.
 */
package unnamed;

import annotations.Nullable;
import calendar.Layout;
import calendar.Settings3;
import geom.Canvas;
import geom.Point2;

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

/**
 * Implements the mouse, wheel, key, component and controller observer interfaces itself, so one
 * object receives all of these events and works on one shared set of view fields.
 */
public class CalendarView extends JLayeredPane
    implements ModelSource, MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, KeyHandler, Observer2
{
    protected static final boolean debugMode = false;

    /**
     * Holds `KeyEvent.VK_CONTROL` after `handleKey` sees Ctrl and -1 otherwise; `mouseWheelMoved`
     * zooms only while it holds Ctrl, and sets it back to -1 after each zoom step.
     */
    int modifierKey = -1;
    /**
     * Starting times of the selected item, copied on click and release; `mouseDragged` adds the
     * drag offset to these fixed values, so successive drag events do not add up.
     */
    Calendar selectionStart;
    Calendar selectionEnd;

    /**
     * Layout metrics in pixels, shared by every instance and set once in the static initializer;
     * the timeline starts at x = `labelWidth`, and everything left of it is the label column.
     */
    public static int labelWidth;
    public static int topMargin;
    public static int bottomMargin;
    public static int headerHeight;
    public static int headerBottom;
    public static int itemGap;
    public static int itemRowHeight;
    public static int itemTextHeight;
    /**
     * Column layout for the current frequency; `updateLabels` rewrites its column count, widths,
     * first value, labels and marker column from `calendar` and the component width before each
     * paint or hit-test pass.
     */
    protected Layout grid;

    protected static final int monthColumns     = 12;
    protected static final int hourColumns      = 12;
    protected static final int minuteColumns    = 12;
    protected static final int weekdayColumns   = 7;
    protected static final int halfDayColumns   = 5;
    protected static final int yearColumns      = 12;
    protected static final int secondColumns    = 12;

    protected final int daysPerWeek = 7;
    protected final int minutesPerHour = 60;
    protected final int secondsPerMinute = 60;
    protected final int hoursPerDay = 24;
    protected final int weekDays = 7;
    protected final int monthsPerYear = 12;
    protected final int weeksPerYear = 52;

    /**
     * Date shown at x = `labelWidth`; all column and item offsets are measured from it, and
     * `setDate`, `shiftCalendar`, the wheel, double clicks and panning change it in place.
     */
    Calendar calendar;
    protected Color background;
    protected AffineTransform transform;
    /**
     * Component coordinates of the last mouse press; `mouseDragged` measures the drag distance and
     * the time offset from this point.
     */
    protected Point2 pressPoint;
    protected Point2 releasePoint;
    /**
     * Copy of `calendar` taken at press time; panning rebuilds `calendar` from this copy on every
     * drag event, so the view moves by the total drag and not by a running sum.
     */
    protected Calendar pressCalendar;
    protected int pressButton;
    protected MainWindow5 owner;

    /**
     * Bounds set through `setRange` and drawn as dashed vertical markers; both start at the
     * construction time, so the markers show that moment until a range is set.
     */
    protected Calendar rangeStart;
    protected Calendar rangeEnd;
    /**
     * Hit-test and selection results; the controller paint layers fill it during `paintItems`, and
     * the mouse handlers call `reset()` before each pass so that no stale hits remain.
     */
    protected RenderState selectionModel;
    /**
     * Item the wheel zoom keeps in view; a selected item is copied here on zoom, and it is cleared
     * by a double click on empty space.
     */
    BaseTask hoveredItem;
    /**
     * When non-null, its x and y shift the mouse point and the drawing offsets used by the paint
     * methods.
     */
    Rectangle bounds;
    /**
     * Receives forwarded wheel events when Ctrl is not held, so `setScrollPane` must have been
     * called before the wheel is used without Ctrl.
     */
    protected JScrollPane scrollPane;
    private ChangeListener viewportListener;
    /**
     * Item whose summary popup is showing; `setTooltipItem` compares against it to avoid reopening
     * the popup for the same item, and `updatePointer` clears it.
     */
    private Summarizable tooltipItem;

    /**
     * Text table indexed by fixed positions in the labels, messages and font names below; it is
     * filled once in the static initializer.
     */
    private static final String[] strings;

    // decodes the string table and sets the layout metrics
    static {
        String[] decoded = new String[66];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int position = -1;
        int key = 91;
        boolean secondBlock = false;
        // Each pass reads one chunk of the current block, whose length comes from the character
        // before it (or the initial chunk length), combines every character with the key and a
        // salt that cycles through seven values by position, and interns the result into the next
        // slot; when the first block runs out, the loop restarts once on a second block with its
        // own key and first length, then stops.
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int salt;
                switch (charIndex % 7) {
                    case 0:
                        salt = 39;
                        break;
                    case 1:
                        salt = 21;
                        break;
                    case 2:
                        salt = 71;
                        break;
                    case 3:
                        salt = 116;
                        break;
                    case 4:
                        salt = 69;
                        break;
                    case 5:
                        salt = 27;
                        break;
                    default:
                        salt = 65;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ salt));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '"';
            position = -1;
            key = 55;
            secondBlock = true;
        }
        strings = decoded;
        labelWidth = 400;
        topMargin = 40;
        bottomMargin = 40;
        // The header's top band covers y 0 to 40 (headerHeight = topMargin) and the column-label
        // band covers 40 to 80 (headerBottom = 40 + 40); item rows start below 80, and the item
        // text height works out to (int)(0.8 * 30) = 24.
        headerHeight = topMargin;
        headerBottom = headerHeight + bottomMargin;
        itemGap = 40;
        itemRowHeight = 30;
        itemTextHeight = (int) (0.8 * itemRowHeight);
    }

    public Layout getGrid()
    {
        return grid;
    }


    /**
     * Converts the time from `calendarFrom` to `calendar` into pixels as (seconds /
     * `mode.secondsPerPeriod(calendarFrom)`) * `viewSize`, truncated toward zero, after dropping
     * milliseconds. For example, with 3600 seconds per period and a `viewSize` of 1000, a date
     * 1800 seconds later gives 500. Earlier dates give negative values. A null `calendar` gives
     * -1, which callers turn into `labelWidth` - 1, so their `>= labelWidth` checks skip it like
     * any off-screen date.
     */
    public static int countPeriods(Calendar calendar, Calendar calendarFrom, Frequency mode, int viewSize) {
        if (calendar == null) {
            return -1;
        }
        long timeStamp1        = calendar.getTimeInMillis() / 1000;
        long timeStamp2        = calendarFrom.getTimeInMillis() / 1000;
        long seconds        = timeStamp1 - timeStamp2;
        double frequencySize = mode.secondsPerPeriod(calendarFrom);
        double numPeriods = seconds / frequencySize;
        double periodWidth = viewSize;

        int xOffset = (int)(numPeriods * periodWidth);

        return xOffset;
    }

    /**
     * Inverse of `countPeriods`: seconds = `xOffset` * `secondsPerPeriod` / (`viewSize` -
     * `labelWidth`), added to `calendarFrom` with whole-second precision. Callers pass the full
     * component width, so the divisor matches the timeline width that `countPeriods` callers use;
     * for example, width 1400 gives 1000, and x = 500 at 3600 seconds per period gives 1800
     * seconds later. The result is a new Calendar in the default time zone.
     */
    public static Calendar dateAtOffset(double xOffset, Calendar calendarFrom, Frequency mode, int viewSize) {
        int displaySize = viewSize - labelWidth;
        double scale = mode.secondsPerPeriod(calendarFrom);
        double seconds = xOffset * scale / displaySize;
        long timeStamp2        = calendarFrom.getTimeInMillis() / 1000;
        long timeStamp3 = timeStamp2 + (long) seconds;
        long timeInMillis = (long) (timeStamp3 * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }


    public Calendar getCalendar()
    {
        return calendar;
    }

    /**
     * Moves `calendar` to `date` and then back by half the current column count with
     * `nextPeriodStart`, so the date lands near the middle of the view; in MONTHLY with 12 columns
     * this is the first day of the month six months earlier, at midnight. `columnCount` comes from
     * the last `updateLabels` run.
     */
    public void setDate(Date date)
    {
        calendar.setTime(date);
        Calendar calendar = nextPeriodStart(this.calendar, grid.frequency, -grid.columnCount / 2);
        this.calendar.setTime(calendar.getTime());

    }

    public MainWindow5 getOwner()
    {
        return owner;
    }

    public Selection getSelectionModel()
    {
        return selectionModel;
    }

    /**
     * `owner` must be non-null and have a controller, because the view registers with that
     * controller here so that its change events reach the `onItem*` handlers below. The grid
     * starts in MONTHLY.
     */
    public CalendarView(MainWindow5 owner) {
        this.modifierKey = -1;
        this.selectionStart = Calendar.getInstance();
        this.selectionEnd = Calendar.getInstance();
        this.grid = new Layout(this, Frequency.MONTHLY);
        this.calendar = Calendar.getInstance();
        this.background = new Color(255, 255, 255);
        this.transform = new AffineTransform();
        this.pressPoint = new Point2();
        this.releasePoint = new Point2();
        this.pressCalendar = null;
        this.owner = null;
        this.rangeStart = Calendar.getInstance();
        this.rangeEnd = Calendar.getInstance();
        this.selectionModel = new RenderState();
        this.hoveredItem = null;
        this.scrollPane = null;
        this.owner = owner;
        this.owner.getController().addListener(this);
        this.setBackground(this.background);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        this.addKeyListener(this);
        this.addMouseWheelListener(this);
        this.setFocusable(true);
        this.requestFocusInWindow();
        // Resize and focus events go to separate helper listeners and not to this view's own empty
        // `ComponentListener` methods.
        this.addComponentListener(new ResizeListener(this));
        this.addFocusListener(new FocusHandler(this));
        this.viewportListener = new ViewportListener(this);
        this.transform.setToIdentity();
    }

    /**
     * Moves the change listener from the old viewport to the new one, so that only one viewport
     * notifies this view; passing null only detaches it.
     */
    public void setScrollPane(final JScrollPane scrollPane2) {
        if (this.scrollPane != null) {
            this.scrollPane.getViewport().removeChangeListener(this.viewportListener);
        }
        this.scrollPane = scrollPane2;
        if (this.scrollPane != null) {
            this.scrollPane.getViewport().addChangeListener(this.viewportListener);
        }
    }

    @Override
    public void paint(final Graphics graphics) {
        this.updatePreferredSize();
        this.update(graphics);
        super.paint(graphics);
    }

    @Override
    public void update(final Graphics graphics) {
        final Image image = null;
        final Rectangle clipBounds = graphics.getClipBounds();
        graphics.setColor(this.getBackground());
        graphics.fillRect(0, 0, clipBounds.width, clipBounds.height);
        graphics.setColor(this.getForeground());
        graphics.translate(-clipBounds.x, -clipBounds.y);
        final Graphics2D g2 = (Graphics2D) graphics;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // A null mouse position, when the pointer is outside, is accepted; `paintItems` then uses
        // (0, 0), which lies in the label column, so no cursor lines are drawn.
        this.paintItems(true, this.getMousePosition(true), g2, this.selectionModel);
        // Replacing the transform with identity discards the translation made above before the
        // remaining drawing.
        g2.setTransform(new AffineTransform());
        graphics.drawImage(image, clipBounds.x, clipBounds.y, this);
    }

    protected Canvas getMousePoint() {
        final Point mousePosition = this.getMousePosition(true);
        if (mousePosition != null) {
            return new Canvas(mousePosition.x, mousePosition.y);
        }
        return null;
    }

    /**
     * Keeps the current width and asks for the height `getPreferredHeight` computes, so a vertical
     * scroll pane grows as item rows are added.
     */
    protected void updatePreferredSize() {
        setPreferredSize(new Dimension(getWidth(), getPreferredHeight()));
        revalidate();
    }

    /**
     * Runs only when `selection` is a `RenderState` and `Settings3.getMode()` returns null;
     * otherwise it logs `strings[29]` and returns false. It recomputes the grid first, then passes
     * the mouse point, offset by `bounds`, to the controller's background, item, link and overlay
     * layers in that order, so later layers draw over earlier ones. It returns true if any layer
     * reported a change. With `paint` false the graphics may be null, and only the hit testing in
     * the layers happens.
     */
    protected boolean paintItems(boolean paint, Point mousePoint, Graphics2D gr, Selection selection) {
        String s = Settings3.getMode();
        if (selection instanceof RenderState state && s == null) {
            boolean changed = false;
            updateLabels();
            Settings3 controller = owner != null ? owner.getController() : null;
            if (controller != null) {
                int xOffset = 0;
                int yOffset = 0;
                if (bounds != null) {
                    xOffset = bounds.x;
                    yOffset = bounds.y;
                }
                Canvas mouse;
                if (mousePoint != null) {
                    mouse = new Canvas(mousePoint.x, mousePoint.y);
                } else {
                    mouse = new Canvas(0.0F, 0.0F);
                }
                // Adding the `bounds` offset gives the layers and the cursor lines the same
                // coordinate space as the shifted drawing.
                mouse.add(new Canvas(xOffset, yOffset));
                Color cursorColor = new Color(100, 150, 0);
                new BasicStroke(1.0F);
                Composite composite = null;
                float[] dash = {5.0F};
                // Width 1, round caps (1), miter joins (0) with limit 10, and 5-pixel dashes with
                // 5-pixel gaps; it is shared by the cursor lines and both range markers.
                BasicStroke dashedStroke = new BasicStroke(1.0F, 1, 0, 10.0F, dash, 0.0F);
                if (paint) {
                    // Shading is drawn before the controller layers so that items appear on top of
                    // it.
                    paintColumns(gr, calendar);
                }
                if (controller.paintBackgroundLayer(paint, mouse, gr, calendar, grid, state, getWidth())) {
                    changed = true;
                }
                if (controller.paintItemLayer(paint, mouse, gr, calendar, grid, state, getWidth())) {
                    changed = true;
                }
                if (controller.paintLinkLayer(paint, mouse, gr, calendar, grid, state, getWidth())) {
                    changed = true;
                }
                if (controller.paintOverlayLayer(paint, mouse, gr, calendar, grid, state, getWidth())) {
                    changed = true;
                }
                if (paint) {
                    // The crosshair appears only over the timeline: a vertical dashed line from
                    // the bottom of the header to the pointer, and a horizontal one from the left
                    // edge to the pointer.
                    if ((int) mouse.x >= labelWidth) {
                        Painter.drawLine(gr, new Point2(xOffset + (int) mouse.x, yOffset + headerBottom),
                                new Point2(xOffset + (int) mouse.x, (int) mouse.y), cursorColor, dashedStroke, composite);
                        Painter.drawLine(gr, new Point2(xOffset, (int) mouse.y),
                                new Point2(xOffset + (int) mouse.x, (int) mouse.y), cursorColor, dashedStroke, composite);
                    }
                    // The marker's x is `labelWidth` plus the offset of `rangeEnd` from
                    // `calendar`; a bound earlier than `calendar` gives x < `labelWidth`, and its
                    // line is skipped.
                    int rangeEndX = labelWidth + countPeriods(rangeEnd, calendar, grid.frequency, getWidth() - labelWidth);
                    if (rangeEndX >= labelWidth) {
                        Color rangeEndColor = new Color(0, 0, 255);
                        Painter.drawLine(gr, new Point2(xOffset + rangeEndX, yOffset + headerBottom),
                                new Point2(xOffset + rangeEndX, getHeight()), rangeEndColor, dashedStroke, composite);
                    }
                    int rangeStartX = labelWidth + countPeriods(rangeStart, calendar, grid.frequency, getWidth() - labelWidth);
                    if (rangeStartX >= labelWidth) {
                        Color rangeStartColor = new Color(200, 100, 100);
                        Painter.drawLine(gr, new Point2(xOffset + rangeStartX, yOffset + headerBottom),
                                new Point2(xOffset + rangeStartX, getHeight()), rangeStartColor, dashedStroke, composite);
                    }
                }
            }
            // The header is painted last so that it covers anything the layers drew under the top
            // 80 pixels; it is drawn even when there is no controller.
            if (paint) {
                paintHeader(gr, calendar);
            }
            return changed;
        }
        Log.log.error(strings[29]);
        return false;
    }

    /**
     * Height = `topMargin` + `bottomMargin` (80) plus, for each counted item, `itemGap` (40) plus
     * 30 pixels per row. For example, two counted items with 3 rows and 1 row give 80 + (40 + 90)
     * + (40 + 30) = 280. An item counts when `showsAllItems()` is true or the item is visible, and
     * a null row list adds only the gap. `owner` must be non-null. When `getMode()` returns null,
     * the loop is a plain `hasNext`/`next` walk over the controller's items.
     */
    protected int getPreferredHeight() {
        int n = 0 + CalendarView.topMargin;
        String s = Settings3.getMode();
        n = n + CalendarView.bottomMargin;
        final Settings3 controller = this.owner.getController();
        String s1 = s;
        if (controller == null) {
            return n;
        }
        final Iterator iterator = controller.getItems().iterator();
        boolean skipCheck = s1 != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final CalendarItem item = (CalendarItem) iterator.next();
            if (!controller.showsAllItems() && item.isVisible() || controller.showsAllItems()) {
                final int rowTop = n + CalendarView.itemGap;
                final ArrayList rows = item.getRows();
                n = rowTop + (rows != null ? rows.size() * CalendarView.itemRowHeight : 0);
            }
        }
        return n;
    }

    /**
     * Turns a header column index into the value shown for it, counted from `grid.firstValue`.
     * Seconds and minutes wrap at 60 and hours at 24. MONTHLY wraps at 12, matching
     * `Calendar.MONTH`. WEEKLY wraps at 52 with 0 shown as 52, so first value 50 gives 51, 52, 1,
     * and so on. Frequencies not listed, YEAR among them, give -1.
     */
    protected int getColumnOffset(final int n) {
        switch (this.grid.frequency) {
            case SECONDLY:
                return (this.grid.firstValue + n) % 60;
            case MINUTLY:
                return (this.grid.firstValue + n) % 60;
            case HOURLY:
                return (this.grid.firstValue + n) % 24;
            case HALF_DAY: {
                // Day numbers run 1 to 7 as in `Calendar.DAY_OF_WEEK`, and 7 is subtracted once;
                // first value 6 with n = 3 gives 9 - 7 = 2. A sum above 14 stays above 7 and
                // reaches `getDayName`'s fallback entry.
                int day = this.grid.firstValue + n;
                if (day > 7) {
                    day -= 7;
                }
                return day;
            }
            case WEEKLY: {
                final int week = (this.grid.firstValue + n) % 52;
                return week == 0 ? 52 : week;
            }
            case MONTHLY:
                return (this.grid.firstValue + n) % 12;
            default:
                return -1;
        }
    }

    /**
     * Formats a value from `getColumnOffset` for the header: plain numbers for seconds and hours,
     * a number with a table suffix for minutes, a table prefix and number for weeks, and table
     * names through `getDayName` and `getMonthName` for HALF_DAY and MONTHLY; other frequencies
     * give an empty label.
     */
    protected String formatLabel(final int n) {
        String s = "";
        switch (this.grid.frequency) {
            case SECONDLY:
                return s + n + "";
            case MINUTLY:
                return s + n + strings[1];
            case HOURLY:
                return s + n + "";
            case HALF_DAY:
                return this.getDayName(n);
            case WEEKLY:
                return s + strings[24] + n;
            case MONTHLY:
                return this.getMonthName(n);
            default:
                return "";
        }
    }

    /**
     * Accepts 1 to 7 in `Calendar.DAY_OF_WEEK` numbering, as `updateLabels` passes it, and returns
     * a table entry for each; any other value returns `strings[4]`.
     */
    protected String getDayName(final int n) {
        String name = strings[4];
        if (n == 2) {
            return strings[54];
        }
        if (n == 3) {
            return strings[35];
        }
        if (n == 4) {
            return strings[61];
        }
        if (n == 5) {
            return strings[15];
        }
        if (n == 6) {
            return strings[23];
        }
        if (n == 7) {
            return strings[57];
        }
        if (n == 1) {
            return strings[0];
        }
        return name;
    }

    /**
     * Accepts 0 to 11 in `Calendar.MONTH` numbering and returns a table entry for each; any other
     * value, such as -1 from `getColumnOffset`, returns `strings[18]`.
     */
    protected String getMonthName(final int n) {
        String name = strings[18];
        if (n == 0) {
            return strings[65];
        }
        if (n == 1) {
            return strings[58];
        }
        if (n == 2) {
            return strings[38];
        }
        if (n == 3) {
            return strings[34];
        }
        if (n == 4) {
            return strings[9];
        }
        if (n == 5) {
            return strings[26];
        }
        if (n == 6) {
            return strings[60];
        }
        if (n == 7) {
            return strings[50];
        }
        if (n == 8) {
            return strings[39];
        }
        if (n == 9) {
            return strings[47];
        }
        if (n == 10) {
            return strings[30];
        }
        if (n == 11) {
            return strings[27];
        }
        return name;
    }

    /**
     * Hour of `calendar` on the 24-hour clock as an unpadded number, 0 to 23.
     */
    protected String getHourString()
    {
        Calendar calendar = this.calendar;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hourString = String.valueOf(hour);
        return hourString;
    }


    /**
     * Joins the day of month, the 1-based month and the year with no separators or zero padding,
     * since the conditional gives an empty string either way; day 5 of month index 2 gives "53"
     * followed by the year digits.
     */
    protected String getDateKey() {
        int month = calendar.get(Calendar.MONTH);
        month++;
        calendar.get(Calendar.HOUR_OF_DAY);
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateKey = "" + day + "" + (month < 10 ? "" : "") +
                month + "" + year;
        return dateKey;
    }

    /**
     * The result depends on `grid.frequency`, not on the argument. When `getMode()` returns null
     * it steps one level coarser: SECONDLY to MINUTLY, to HOURLY, to HALF_DAY, to WEEKLY, to
     * MONTHLY, to YEAR, and YEAR stays YEAR. Otherwise each case falls through to the next, ending
     * at YEAR. A frequency with no case returns the argument unchanged.
     */
    protected Frequency coarserFrequency(Frequency frequency)
    {
        String s = Settings3.getMode();
        switch(grid.frequency) {
            case SECONDLY:
                frequency = Frequency.MINUTLY;
                if(s == null) break;
            case MINUTLY:
                frequency = Frequency.HOURLY;
                if(s == null) break;
            case HOURLY:
                frequency = Frequency.HALF_DAY;
                if(s == null) break;
            case HALF_DAY:
                frequency = Frequency.WEEKLY;
                if(s == null) break;
            case WEEKLY:
                frequency = Frequency.MONTHLY;
                if(s == null) break;
            case MONTHLY:
                frequency = Frequency.YEAR;
                if(s == null) break;
            case YEAR:
                frequency = Frequency.YEAR;
                break;
        }
        return frequency;
    }

    /**
     * The mirror of `coarserFrequency`, also driven by `grid.frequency`. With a null mode, YEAR
     * gives MONTHLY, MONTHLY gives WEEKLY, WEEKLY gives HALF_DAY, HALF_DAY gives HOURLY, HOURLY
     * gives MINUTLY, and MINUTLY and SECONDLY both give SECONDLY. With a non-null mode, the
     * fall-through ends at MONTHLY.
     */
    protected Frequency finerFrequency(Frequency frequency)
    {
        String s = Settings3.getMode();
        switch(grid.frequency) {
            case SECONDLY:
                frequency = Frequency.SECONDLY;
                if(s == null) break;
            case MINUTLY:
                frequency = Frequency.SECONDLY;
                if(s == null) break;
            case HOURLY:
                frequency = Frequency.MINUTLY;
                if(s == null) break;
            case HALF_DAY:
                frequency = Frequency.HOURLY;
                if(s == null) break;
            case WEEKLY:
                frequency = Frequency.HALF_DAY;
                if(s == null) break;
            case MONTHLY:
                frequency = Frequency.WEEKLY;
                if(s == null) break;
                frequency = Frequency.MONTHLY;
                break;
            case YEAR:
                frequency = Frequency.MONTHLY;
                break;
        }
        return frequency;
    }

    /**
     * Returns a new Calendar; the input is not changed. It copies the input's YEAR, MONTH, DATE,
     * HOUR_OF_DAY, MINUTE and SECOND fields (1, 2, 5, 11, 12, 13) and adds `periodCount` to the
     * one that matches the frequency: days for HALF_DAY and 7 days per week for WEEKLY. Lenient
     * `set` normalizes overflow, so second 50 + 15 becomes second 5 of the next minute, and day 31
     * moved into a 30-day month rolls into the month after. The milliseconds are those of the
     * moment `getInstance` ran, because `set` leaves that field alone. Other frequencies give
     * null.
     */
    protected Calendar shiftDate(Calendar calendar, Frequency frequency, int periodCount)
    {
        Calendar calendar1 = Calendar.getInstance();
        String s = Settings3.getMode();
        switch(frequency) {
            case SECONDLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13) + periodCount);
                if(s == null) return calendar1;
            case MINUTLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12) + periodCount, calendar.get(13));
                if(s == null) return calendar1;
            case HOURLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11) + periodCount, calendar.get(12), calendar.get(13));
                if(s == null) return calendar1;
            case HALF_DAY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5) + periodCount, calendar.get(11), calendar.get(12), calendar.get(13));
                if(s == null) return calendar1;
            case WEEKLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5) + 7 * periodCount, calendar.get(11), calendar.get(12), calendar.get(13));
                if(s == null) return calendar1;
            case MONTHLY:
                calendar1.set(calendar.get(1), calendar.get(2) + periodCount, calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13));
                if(s == null) return calendar1;
            case YEAR:
                calendar1.set(calendar.get(1) + periodCount, calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13));
                if(s == null) return calendar1;
                return null;
            default:
                return null;
        }
    }

    /**
     * Like `shiftDate`, but it zeroes every field smaller than the period, giving the start of the
     * period `periodCount` periods after the one that holds `calendar`: the whole minute, hour or
     * day, the Monday, the first of the month or January 1. SECONDLY zeroes nothing, and the
     * milliseconds are not cleared. The paint loops call it with column indexes to find each
     * column's left edge.
     */
    protected Calendar floorToPeriod(Calendar calendar, Frequency frequency, int periodCount)
    {
        String s = Settings3.getMode();
        Calendar calendar1 = Calendar.getInstance();
        switch(frequency) {
            case SECONDLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13) + periodCount);
                if(s == null) return calendar1;
            case MINUTLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12) + periodCount, 0);
                if(s == null) return calendar1;
            case HOURLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11) + periodCount, 0, 0);
                if(s == null) return calendar1;
            case HALF_DAY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5) + periodCount, 0, 0, 0);
                if(s == null) return calendar1;
            case WEEKLY: {
                int i = calendar.get(7);
                // Days back to Monday: Sunday (1) gives 6, and any other day gives `DAY_OF_WEEK` -
                // 2, so Monday gives 0 and Wednesday (4) gives 2.
                int j = i == Calendar.SUNDAY ? 6 : i - 2;
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5) - j + 7 * periodCount, 0, 0, 0);
                if(s == null) return calendar1;
            }
            case MONTHLY:
                calendar1.set(calendar.get(1), calendar.get(2) + periodCount, 1, 0, 0, 0);
                if(s == null) return calendar1;
            case YEAR:
                calendar1.set(calendar.get(1) + periodCount, 0, 1, 0, 0, 0);
                if(s == null) return calendar1;
                return null;
            default:
                return null;
        }
    }

    /**
     * Same as `floorToPeriod` for SECONDLY to HALF_DAY and for MONTHLY. WEEKLY and YEAR do not use
     * `periodCount`, and their results always lie after `calendar`, even when callers pass a
     * negative count.
     */
    public Calendar nextPeriodStart(Calendar calendar, Frequency frequency, int periodCount)
    {
        String s = Settings3.getMode();
        Calendar calendar1 = Calendar.getInstance();
        switch(frequency) {
            case SECONDLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), calendar.get(13) + periodCount);
                if(s == null) return calendar1;
            case MINUTLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12) + periodCount, 0);
                if(s == null) return calendar1;
            case HOURLY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11) + periodCount, 0, 0);
                if(s == null) return calendar1;
            case HALF_DAY:
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5) + periodCount, 0, 0, 0);
                if(s == null) return calendar1;
            case WEEKLY: {
                // Days ahead to the next Monday: Monday (2) gives 7 and Saturday (7) gives 2;
                // Sunday is set to 1, because 9 - 1 would give 8.
                int i = 9 - calendar.get(7);
                if(calendar.get(7) == Calendar.SUNDAY)
                    i = 1;
                calendar1.set(calendar.get(1), calendar.get(2), calendar.get(5) + i, 0, 0, 0);
                if(s == null) return calendar1;
            }
            case MONTHLY:
                calendar1.set(calendar.get(1), calendar.get(2) + periodCount, 1, 0, 0, 0);
                if(s == null) return calendar1;
            case YEAR: {
                // Adding 12 - month months gives month index 12, which lenient `Calendar` turns
                // into January, day 1, of the next year.
                int i = 12 - calendar.get(2);
                calendar1.set(calendar.get(1), calendar.get(2) + i, 1, 0, 0, 0);
                if(s == null) return calendar1;
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Changes the given Calendar in place, unlike `shiftDate`: it adds `periodCount` to the field
     * for the frequency, and `set` normalizes overflow, so hour 23 + 1 becomes hour 0 of the next
     * day. YEAR has no case and leaves the fields as they are. The milliseconds are kept, and the
     * view repaints.
     */
    protected void shiftCalendar(Calendar calendar, Frequency frequency, int periodCount)
    {
        String s = Settings3.getMode();
        int i = calendar.get(Calendar.YEAR);
        int j = calendar.get(Calendar.MONTH);
        int k = calendar.get(Calendar.DATE);
        int l = calendar.get(Calendar.HOUR_OF_DAY);
        int i1 = calendar.get(Calendar.MINUTE);
        int j1 = calendar.get(Calendar.SECOND);
        switch(frequency) {
            case SECONDLY:
                j1 += periodCount;
                if(s == null) break;
            case MINUTLY:
                i1 += periodCount;
                if(s == null) break;
            case HOURLY:
                l += periodCount;
                if(s == null) break;
            case HALF_DAY:
                k += periodCount;
                if(s == null) break;
            case WEEKLY:
                k += 7 * periodCount;
                if(s == null) break;
            case MONTHLY:
                j += periodCount;
                break;
            default:
                break;
        }
        calendar.set(i, j, k, l, i1, j1);
        repaint();
    }

    /**
     * These component handlers are empty; the constructor registers a separate resize listener
     * rather than this view for component events.
     */
    @Override
    public void componentHidden(ComponentEvent componentevent)
    {
    }

    @Override
    public void componentMoved(ComponentEvent componentevent)
    {
    }

    @Override
    public void componentResized(ComponentEvent componentevent)
    {
    }

    @Override
    public void componentShown(ComponentEvent componentevent)
    {
    }

    /**
     * Key events here only repaint; Ctrl is tracked in `handleKey`, which gets keys through the
     * registration made in `mouseEntered`.
     */
    @Override
    public void keyPressed(KeyEvent keyevent)
    {
        int code = keyevent.getKeyCode();

        repaint();
    }

    @Override
    public void keyReleased(KeyEvent keyevent)
    {
        int code = keyevent.getKeyCode();

        repaint();
    }

    @Override
    public void keyTyped(KeyEvent keyevent)
    {
    }

    /**
     * Without Ctrl, the event is retargeted at the scroll pane so that it scrolls normally, and
     * with a null mode the method returns there. With Ctrl, wheel-up (negative rotation) makes the
     * grid coarser, with YEAR held back to MONTHLY so that MONTHLY is the coarsest zoom, and any
     * other rotation makes it finer. The grid is rebuilt before the view is re-anchored to a
     * selected or remembered item, or else to its own middle.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent mousewheelevent) {
        String s = Settings3.getMode();
        if(modifierKey != KeyEvent.VK_CONTROL) {
            mousewheelevent.setSource(scrollPane);
            scrollPane.dispatchEvent(mousewheelevent);
            if(s == null) return;
        }
        Frequency frequency = grid.frequency;
        int wheelRotation = mousewheelevent.getWheelRotation();
        zoom: {
            if(wheelRotation < 0) {
                String s1 = strings[48] + -wheelRotation +  strings[42];
                Frequency frequency1 = coarserFrequency(grid.frequency);
                if(Frequency.YEAR == frequency1)
                    frequency1 = Frequency.MONTHLY;
                grid.frequency = frequency1;
                if(s == null) break zoom;
            }
            String s2 = strings[55]  + wheelRotation + strings[43] ;
            Frequency frequency2 = finerFrequency(grid.frequency);
            grid.frequency = frequency2;
        }
        updateLabels();
        BaseTask selected = selectionModel.selectedItem;
        if(selected != null)
            hoveredItem = selected;
        // Centers on the remembered item: `calendar` moves to the item's start and then back half
        // the new column count, so the item appears near the middle after the zoom.
        if(hoveredItem != null) {
            calendar.setTime(hoveredItem.getStart().getTime());
            Calendar calendar1 = shiftDate(calendar, grid.frequency, -grid.columnCount / 2);
            calendar.setTime(calendar1.getTime());
            if(s == null) {
                repaint();
                modifierKey = -1;
                return;
            }
        }
        // Keeps the middle fixed: `l` is the span of the full timeline width under the old
        // frequency, and `l1` is half the change in span. For example, if the span shrinks from 12
        // hours to 12 minutes, `l1` = (12 min - 12 h) / 2 = -5 h 54 min, so `calendar` moves 5 h
        // 54 min later; the middle was `calendar` + 6 h and is now `calendar` + 5 h 54 min + 6
        // min, the same moment.
        Calendar calendar2 = dateAtOffset(getWidth() - labelWidth, calendar, frequency, getWidth());
        Calendar calendar3 = dateAtOffset(getWidth() - labelWidth, calendar, grid.frequency, getWidth());
        long l = calendar2.getTimeInMillis() - calendar.getTimeInMillis();
        long l1 = (calendar3.getTimeInMillis() - calendar.getTimeInMillis()) - l;
        l1 /= 2L;
        calendar.setTimeInMillis(calendar.getTimeInMillis() - l1);
        repaint();
        // Clearing the modifier means that a further zoom step needs `handleKey` to see Ctrl
        // again.
        modifierKey = -1;
    }

    /**
     * Pixel width of one period at the current position: the x of `calendar` shifted by one period
     * minus the x of the unshifted copy, which is 0 because `countPeriods` drops the milliseconds.
     */
    protected int getPeriodWidth() {
        Calendar calendarRef = shiftDate(calendar, grid.frequency, 0);
        Calendar calendarShiftedBy1 = shiftDate(calendar, grid.frequency, 1);
        int x1 = labelWidth + countPeriods(calendarRef, calendar, grid.frequency, getWidth() - labelWidth);
        int x2 = labelWidth + countPeriods(calendarShiftedBy1, calendar, grid.frequency, getWidth() - labelWidth);
        int periodWidth = x2 - x1;
        return periodWidth;
    }

    /**
     * Rebuilds the grid from `calendar` and the width. The three finest frequencies get 12 columns
     * of width/13, for example 100 pixels at width 1300. HALF_DAY gets 7 columns of width/7,
     * WEEKLY 5 of width/5, and MONTHLY 12 of width/12 plus a per-day unit of width/days in the
     * year. `firstValue` holds the second, minute, hour, `DAY_OF_WEEK`, week of year or month that
     * `getColumnOffset` counts from. With a null mode, each case returns after its own fields.
     */
    protected void updateLabels()
    {
        calendar.getTime();
        int month1 = calendar.get(Calendar.MONTH);
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int year = calendar.get(Calendar.YEAR);
        String s = Settings3.getMode();
        calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String s1 = s;
        calendar.getActualMinimum(Calendar.DAY_OF_WEEK);
        calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        calendar.get(Calendar.WEEK_OF_YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int maxDaysInYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        switch(grid.frequency) {
            case SECONDLY: {
                grid.columnWidth = getWidth() / 13;
                grid.columnCount = 12;
                grid.firstValue = seconds;
                Date date1 = calendar.getTime();
                String str = DateFormats.format(date1, strings[40]);
                grid.currentLabel = hours + strings[3] + minutes + strings[11] + str + "";
                // The next label shows the next minute wrapped at 60, so minute 59 gives 0.
                int k1 = (minutes + 1) % 60;
                String nextTime = DateFormats.format(nextPeriodStart(calendar, Frequency.HOURLY, 1).getTime(), strings[7]);
                grid.nextLabel = hours + strings[20] + k1 + strings[13] + nextTime + "";
                grid.markerColumn = grid.columnCount - 1;
                if(s1 == null) return;
            }
            case MINUTLY: {
                grid.columnWidth = getWidth() / 13;
                grid.columnCount = 12;
                grid.firstValue = minutes;
                String str = DateFormats.format(calendar.getTime(), strings[7]);
                grid.currentLabel = hours + strings[12] + str + "";
                // Hour 23 gives 0 for the next label.
                int nextHour = (hours + 1) % 24;
                String nextTime = DateFormats.format(nextPeriodStart(calendar, Frequency.HOURLY, 1).getTime(), strings[7]);
                grid.nextLabel = nextHour + strings[6] + nextTime + "";
                grid.markerColumn = grid.columnCount - 1;
                if(s1 == null) return;
            }
            case HOURLY:
                grid.columnWidth = getWidth() / 13;
                grid.columnCount = 12;
                grid.firstValue = hours;
                grid.currentLabel = getDayName(dayOfWeek) + " " + DateFormats.format(calendar.getTime(), strings[7]);
                // Day 7 wraps to 1 for the next day's name, keeping `getDayName` within its 1 to 7
                // range.
                grid.nextLabel = getDayName(dayOfWeek + 1 == 8 ? 1 : dayOfWeek + 1) + " "
                        + DateFormats.format(nextPeriodStart(calendar, Frequency.HALF_DAY, 1).getTime(), strings[7]);
                grid.markerColumn = grid.columnCount - 1;
                if(s1 == null) return;
            case HALF_DAY:
                grid.columnWidth = getWidth() / 7;
                grid.columnCount = 7;
                grid.firstValue = dayOfWeek;
                grid.currentLabel = strings[37] + week + strings[41] + year + "";
                grid.nextLabel = strings[24] + (week + 1) + strings[2] + year + "";
                grid.markerColumn = 1;
                if(s1 == null) return;
            case WEEKLY:
                grid.columnWidth = getWidth() / 5;
                grid.columnCount = 5;
                grid.firstValue = week;
                grid.currentLabel = getMonthName(month1) + " " + year;
                // The next month wraps from index 11 to 0, but the year printed stays the same.
                grid.nextLabel = getMonthName((month1 + 1) % 12) + " " + year;
                grid.markerColumn = 0;
                // WEEKLY returns here unless `calendar` is on a Sunday and the mode is non-null;
                // in that case the MONTHLY values below replace these.
                if(dayOfWeek != Calendar.SUNDAY) return;
                if(s1 == null) return;
            case MONTHLY:
                // `unitWidth` is set only in MONTHLY and keeps its earlier value at other
                // frequencies.
                grid.unitWidth = (double)getWidth() / maxDaysInYear;
                grid.columnWidth = getWidth() / 12;
                grid.columnCount = 12;
                grid.firstValue = month1;
                grid.currentLabel = "" + year;
                grid.nextLabel = "" + (year + 1);
                grid.markerColumn = 0;
                break;
            default:
                return;
        }
    }

    /**
     * `mouseX` and `mouseY` are the distance from the press point. When an item is selected, the
     * Calendars returned by its start and end getters are used: `itemResizeLimitLeft` holds its
     * minimum start, `itemResizeLimitBottom` its maximum start and `itemResizeLimitRight` its
     * maximum end. Without a selection, these stay at the current time and the offset stays 0.
     */
    @Override
    public void mouseDragged(MouseEvent mouseevent) {
        int mouseX = (int) (mouseevent.getX() - pressPoint.x);
        int mouseY = (int) (mouseevent.getY() - pressPoint.y);
        CalendarView view = this;
        String str = "";
        BaseTask resizeStartInfo = selectionModel.selectedItem;
        Calendar itemStartTime = Calendar.getInstance();
        Calendar itemEndTime   = Calendar.getInstance();
        Calendar itemResizeLimitLeft = Calendar.getInstance();
        String s = Settings3.getMode();
        Calendar.getInstance();
        Calendar itemResizeLimitBottom = Calendar.getInstance();
        Calendar itemResizeLimitRight = Calendar.getInstance();
        if(selectionModel.selectedItem != null)
        {
            itemStartTime = selectionModel.selectedItem.getStart();
            itemEndTime = selectionModel.selectedItem.getEnd();
            itemResizeLimitLeft = selectionModel.selectedItem.getMinStart();
            selectionModel.selectedItem.getMinEnd();
            itemResizeLimitBottom = selectionModel.selectedItem.getMaxStart();
            itemResizeLimitRight = selectionModel.selectedItem.getMaxEnd();
        }
        dragMode: {
            // A mode string is chosen only when the selected item is also the item under the
            // mouse. If the item is editable, a press within 2 pixels of its start or end edge,
            // measured on the timeline without the label column, picks an edge string, and a press
            // strictly between the edges picks `strings[14]`; a press outside leaves the string
            // empty. A non-editable item shows an information dialog.
            if((resizeStartInfo != null) && (selectionModel.selectedItem == selectionModel.itemUnderMouse))
            {
                if(selectionModel.selectedItem.isEditable())
                {
                    int selectionStartX = countPeriods(selectionStart, calendar, grid.frequency, getWidth() - labelWidth);
                    int selectionEndX = countPeriods(selectionEnd, calendar, grid.frequency, getWidth() - labelWidth);
                    int resizePixelTolerance = 2;
                    int pressPixelOffsetX = (int)pressPoint.x - labelWidth;
                    if((pressPixelOffsetX >= selectionStartX - resizePixelTolerance) && (pressPixelOffsetX <= selectionStartX + resizePixelTolerance))
                    {
                        System.out.println( strings[19] );
                        str =  strings[63] ;
                        if(s == null)
                            break dragMode;
                    }
                    if((pressPixelOffsetX >= selectionEndX - resizePixelTolerance) && (pressPixelOffsetX <= selectionEndX + resizePixelTolerance))
                    {
                        System.out.println(strings[28]);
                        str = strings[14];
                        if(s == null)
                            break dragMode;
                    }
                    // A press at or beyond either edge band leaves `str` empty, so the drag falls
                    // through to panning.
                    if((pressPixelOffsetX <= selectionStartX + resizePixelTolerance) || (pressPixelOffsetX >= selectionEndX - resizePixelTolerance))
                        break dragMode;
                    System.out.println( strings[53] );
                    str =  strings[14];
                    if(s == null)
                        break dragMode;
                }
                JOptionPane jOptionPane = new JOptionPane();
                MainWindow5 mainWindow = view.getOwner();
                String message =  strings[64] ;
                String title = strings[22];
                jOptionPane.showMessageDialog(mainWindow, message, title, JOptionPane.INFORMATION_MESSAGE);
                if(s != null)
                    str = strings[46] ;
            } else
            {
                str = strings[46] ;
            }
        }
        long itemOffsetTime = 0L;
        long itemDuration = 0L;
        if(selectionModel.selectedItem != null)
        {
            Calendar pressCalendar = dateAtOffset(pressPoint.x, calendar, grid.frequency, getWidth());
            // Both times come from `dateAtOffset` with the same frequency and width, so
            // subtracting them cancels the label column; the result is the time covered by the
            // horizontal drag.
            itemOffsetTime = dateAtOffset(mouseevent.getX(), calendar, grid.frequency, getWidth()).getTimeInMillis() - pressCalendar.getTimeInMillis();
            itemDuration = selectionModel.selectedItem.getDuration();
        }
        long l4 = itemResizeLimitBottom.getTimeInMillis() - selectionStart.getTimeInMillis();
        long l5 = itemResizeLimitRight.getTimeInMillis() - (selectionStart.getTimeInMillis() + itemDuration);
        // Clamps the offset between minStart - `selectionStart` and the smaller of maxStart -
        // `selectionStart` and maxEnd - (`selectionStart` + duration). For example, with a lower
        // bound of -1 h, bounds of +2 h and +1 h, and a drag of +3 h, the offset is min(max(3,
        // -1), min(2, 1)) = 1 h. Because `min` is applied last, the upper bound wins if the two
        // bounds cross.
        long l6 = Math.min(Math.max(itemOffsetTime, itemResizeLimitLeft.getTimeInMillis() - selectionStart.getTimeInMillis()), Math.min(l4, l5));
        panning: {
            resizeEnd: {
                // Dispatches on the mode string: `strings[14]` moves the whole item by the clamped
                // offset and keeps its duration; `strings[31]` moves only the start; `strings[17]`
                // moves only the end; anything else, including the empty string, goes to panning.
                switch (str.hashCode()) {
                    case 1172206084:
                        if (!str.equals(strings[17]))
                            break panning;
                        break resizeEnd;
                    case 1205582738:
                        if (!str.equals(strings[31]))
                            break panning;
                        break;
                    case 1979085180:
                        if (!str.equals(strings[14]))
                            break panning;
                        itemStartTime.setTimeInMillis(selectionStart.getTimeInMillis() + l6);
                        itemEndTime.setTimeInMillis(itemStartTime.getTimeInMillis() + itemDuration);
                        selectionModel.selectedItem.setAdjusted(true);
                        owner.getController().fireItemChanged((ContentItem) selectionModel.selectedItem);
                        if (s != null)
                            break;
                        return;
                    default:
                        break panning;
                }
                // The start may not reach the end: a start at or after the end is set to 20 ms
                // before the end, so the duration stays positive; the item is then sized from the
                // end minus the start.
                if(selectionStart.getTimeInMillis() + itemOffsetTime >= itemEndTime.getTimeInMillis())
                {
                    itemStartTime.setTimeInMillis(itemEndTime.getTimeInMillis() - 20L);
                    if(s != null)
                        itemStartTime.setTimeInMillis(selectionStart.getTimeInMillis() + itemOffsetTime);
                } else
                {
                    itemStartTime.setTimeInMillis(selectionStart.getTimeInMillis() + itemOffsetTime);
                }
                selectionModel.selectedItem.setDuration(itemEndTime.getTimeInMillis() - itemStartTime.getTimeInMillis());
                selectionModel.selectedItem.setAdjusted(true);
                owner.getController().fireItemChanged((ContentItem) selectionModel.selectedItem);
                if(s == null)
                    return;
            }
            // The end may not fall to or before the start; in that case it is set 20 ms after the
            // start, so the resized item keeps a positive duration.
            if(selectionEnd.getTimeInMillis() + itemOffsetTime <= itemStartTime.getTimeInMillis())
            {
                itemEndTime.setTimeInMillis(itemStartTime.getTimeInMillis() + 20L);
                if(s != null)
                    itemEndTime.setTimeInMillis(selectionEnd.getTimeInMillis() + itemOffsetTime);
            } else
            {
                itemEndTime.setTimeInMillis(selectionEnd.getTimeInMillis() + itemOffsetTime);
            }
            selectionModel.selectedItem.setDuration(itemEndTime.getTimeInMillis() - itemStartTime.getTimeInMillis());
            selectionModel.selectedItem.setAdjusted(true);
            owner.getController().fireItemChanged((ContentItem) selectionModel.selectedItem);
            if(s == null)
                return;
        }
        // Panning works in whole periods: the drag distance is divided by the period's pixel width
        // with integer division, and `calendar` is rebuilt from `pressCalendar` and moved back by
        // that count. For example, 100 pixels per period and a 250-pixel drag to the right show
        // dates two periods earlier. `pressCalendar` must have been set by `mousePressed`.
        if(pressButton == MouseEvent.BUTTON1)
        {
            int timePeriods = mouseX / grid.frequency.unitPixels(pressCalendar, getWidth() - labelWidth);
            Settings3 settings3 = owner != null ? owner.getController() : null;
            if(settings3 != null)
            {
                calendar.setTime(pressCalendar.getTime());
                shiftCalendar(calendar, grid.frequency, -timePeriods);
            }
        }
        repaint();
    }

    /**
     * Picks the first hit in this order: a summary under the mouse (wrapped in a `ReportWriter2`),
     * then an item, then a task. A hit opens the popup at the component point; no hit moves the
     * pointer to the screen location and clears the current tooltip item, so the same item can
     * open its popup again later.
     */
    public void updateTooltip(final Point mousePoint, final Point locationOnScreen2) {
        String s = Settings3.getMode();
        Summarizable summarizable = null;
        if (this.selectionModel.summaryUnderMouse != null) {
            summarizable = new ReportWriter2(this);
        } else if (this.selectionModel.itemUnderMouse != null) {
            summarizable = this.selectionModel.itemUnderMouse;
        } else if (this.selectionModel.taskUnderMouse != null) {
            summarizable = this.selectionModel.taskUnderMouse;
        }
        if (summarizable != null) {
            this.setTooltipItem(mousePoint, summarizable);
            if (s != null) {
                this.updatePointer((float) locationOnScreen2.x, (float) locationOnScreen2.y);
            }
        } else {
            this.updatePointer((float) locationOnScreen2.x, (float) locationOnScreen2.y);
        }
        this.repaint();
    }

    /**
     * Does nothing while the same object is still under the mouse, so moving within one item does
     * not reopen its popup; otherwise it builds the popup text from table entries around the
     * object's summary and passes it to `showPopup` at `p`.
     */
    public void setTooltipItem(final Point p, final Summarizable summarizable)
    {
        if (summarizable != this.tooltipItem) {
            this.tooltipItem = summarizable;
            String title = null;
            String str = strings[32] + strings[49];
            if (title != null) {
                str = str + strings[45] + title + strings[8];
            }
            str = str + summarizable.getSummary();
            str = str + strings[44];
            str = str + strings[56];
            this.showPopup(p, new ItemIcon(str));
        }
    }

    /**
     * A null message clears the tooltip item and sends the pointer to (`Float.MAX_VALUE`,
     * `Float.MIN_VALUE`), where `Float.MIN_VALUE` is the smallest positive float, not a negative
     * one; otherwise the message goes into an auto-hiding `Dialog2` shown at `p` relative to this
     * view.
     */
    private void showPopup(final Point p, @Nullable final Messages msg) {
        if (msg == null) {
            this.updatePointer(Float.MAX_VALUE, Float.MIN_VALUE);
            return;
        }
        final Dialog2 dw = new Dialog2().setAutoHide(true);
        dw.setContent(null, msg);
        Popups.show(dw, this, p.x, p.y);
    }

    /**
     * Clearing the tooltip item lets the next `setTooltipItem` call show a popup even for the item
     * shown last.
     */
    public void updatePointer(float x, float y) {
        this.tooltipItem = null;
        TooltipPointer.moveTo(x, y);
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        final Point p = e.getPoint();
        final Point locationOnScreen = e.getLocationOnScreen();
        this.selectionModel.reset();
        this.paintItems(false, p, null, this.getSelectionModel());
        this.updateTooltip(p, locationOnScreen);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        final String s = Settings3.getMode();

        final Point point = e.getPoint();
        System.out.println(strings[62] + point );
        final CalendarView view = this;

        switch (e.getButton()) {
            case MouseEvent.BUTTON1: {
                this.selectionModel.reset();
                this.selectionModel.eventId = 500;
                this.selectionModel.button = e.getButton();
                this.selectionModel.clickCount = e.getClickCount();
                this.paintItems(false, point, null, this.getSelectionModel());
                // Copying the editable item's start and end gives `mouseDragged` a fixed baseline
                // to add offsets to.
                if (this.selectionModel.selectedItem != null && this.selectionModel.selectedItem == this.selectionModel.itemUnderMouse
                        && this.selectionModel.selectedItem.isEditable())
                {
                    this.selectionStart.setTime(this.selectionModel.selectedItem.getStart().getTime());
                    this.selectionEnd.setTime(this.selectionModel.selectedItem.getEnd().getTime());
                }
                if (this.selectionModel.selectedItem != null && this.selectionModel.clickCount == 2)
                {
                    this.calendar.setTime(this.selectionModel.selectedItem.getStart().getTime());
                    // A double click on an item centers it: `calendar` is set to the item's start
                    // and then moved back half the column count.
                    Calendar periodStart = this.nextPeriodStart(this.calendar, grid.frequency, -grid.columnCount / 2);
                    this.calendar.setTime(periodStart.getTime());
                }
                if (this.selectionModel.selectedItem != this.selectionModel.itemUnderMouse)
                    this.selectionModel.selectedItem = null;
                // A click on empty space clears the selection; a double click also forgets the
                // zoom anchor, moves `calendar` to the clicked time (x minus the label column) and
                // then back half the columns, so the clicked moment ends up near the middle; in
                // MONTHLY with 12 columns that is six months back.
                if (this.selectionModel.itemUnderMouse == null && this.selectionModel.taskUnderMouse == null)
                {
                    this.selectionModel.selectedItem = null;
                    if (this.selectionModel.clickCount == 2)
                    {
                        this.hoveredItem = null;
                        final Calendar clickedDate = dateAtOffset(point.x - labelWidth, this.calendar, grid.frequency, getWidth());
                        this.calendar.setTime(clickedDate.getTime());
                        Calendar flooredSelectionStart = this.shiftDate(calendar, grid.frequency, -grid.columnCount / 2);
                        this.calendar.setTime(flooredSelectionStart.getTime());
                    }
                }
                this.repaint();
                if (s != null)
                {
                    break;
                }
                return;
            }
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }
        // Right-click path: after a fresh hit-test pass, an editable selected item under the mouse
        // gets a context menu, and a non-editable one gets an information dialog.
        this.selectionModel.reset();
        this.selectionModel.eventId = 500;
        this.selectionModel.button = e.getButton();
        this.selectionModel.clickCount = e.getClickCount();
        this.paintItems(false, point, null, this.selectionModel);
        if (this.selectionModel.selectedItem != null && this.selectionModel.selectedItem == this.selectionModel.itemUnderMouse)
        {
            if (this.selectionModel.selectedItem.isEditable())
            {
                new ContextRequest(this.selectionModel.selectedItem, e, view).showMenu();
                if (s == null)
                {
                    return;
                }
            }
            new JOptionPane();
            final MainWindow5 window = view.getOwner();
            JOptionPane.showMessageDialog(window, strings[36], strings[25], JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Key handling is registered only while the pointer is over the view, so `handleKey` (and the
     * Ctrl zoom) applies only here.
     */
    @Override
    public void mouseEntered(final MouseEvent e)
    {
        this.owner.getSettings().registerKeyHandler(this);
    }

    @Override
    public void mouseExited(final MouseEvent e)
    {
        this.owner.getSettings().unregisterKeyHandler(this);
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        final int getX = event.getX();
        final int getY = event.getY();
        pressPoint.x = getX;
        pressPoint.y = getY;
        pressCalendar = Calendar.getInstance();
        pressCalendar.setTime(calendar.getTime());
        pressButton = event.getButton();
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        final String s = Settings3.getMode();

        final Point2 p = new Point2(e.getX(), e.getY());
        switch (e.getButton()) {
            case MouseEvent.BUTTON1: {
                this.selectionModel.reset();
                this.selectionModel.button = e.getButton();
                if (this.selectionModel.selectedItem != null && this.selectionModel.selectedItem.isEditable())
                {
                    this.selectionStart.setTime(this.selectionModel.selectedItem.getStart().getTime());
                    this.selectionEnd.setTime(this.selectionModel.selectedItem.getEnd().getTime());
                    releasePoint = p;
                }
                this.repaint();
                break;
            }
            default:
                break;
        }
    }

    private static JButton createButton(final String actionCommand,
                                        final String s, final ActionListener listener) {
        final JButton JButton = new JButton(actionCommand);
        JButton.setToolTipText(s);
        JButton.addActionListener(listener);
        return JButton;
    }

    private static boolean isInteractive()
    {
        return true;
    }

    /**
     * Moves the view one period earlier in place through `shiftCalendar`; it always returns true.
     */
    public boolean scrollLeft()
    {
        shiftCalendar(calendar, grid.frequency, -1);
        repaint();
        return true;
    }

    /**
     * Moves the view one period later in place; it always returns true.
     */
    public boolean scrollRight()
    {
        shiftCalendar(calendar, grid.frequency, 1);
        repaint();
        return true;
    }

    @Override
    public void onItemAdded(CalendarItemEvent calendarItemEvent)
    {
        System.out.println(strings[21] );
    }

    @Override
    public void onItemRemoved(CalendarItemEvent calendarItemEvent)
    {
        System.out.println( strings[52] );
    }

    @Override
    public void onItemUpdated(CalendarItemEvent calendarItemEvent)
    {
        System.out.println( strings[5] );
    }

    /**
     * Change notifications from the controller, with which the constructor registered this view,
     * only repaint; the grid and the items are recomputed during the paint.
     */
    @Override
    public void onItemChanged(CalendarItemEvent calendarItemEvent)
    {
        repaint();
    }

    @Override
    public void onItemResized(CalendarItemEvent calendarItemEvent)
    {
        repaint();
    }

    @Override
    public void onItemMoved(CalendarItemEvent calendarItemEvent)
    {
        repaint();
    }

    @Override
    public void onItemDragged(CalendarItemEvent calendarItemEvent)
    {
        repaint();
    }

    @Override
    public void onItemSelected(CalendarItemEvent calendarItemEvent)
    {
        repaint();
    }

    /**
     * Ctrl is stored so that the next wheel event zooms instead of scrolling; other keys leave
     * `modifierKey` unchanged, and every key returns true.
     */
    @Override
    public boolean handleKey(KeyEvent keyEvent)
    {
        int type = keyEvent.getKeyCode();
        switch(type) {
            case KeyEvent.VK_CONTROL:
                modifierKey = type;
                return true;
        }

        return true;
    }

    @Override
    public void onItemDeleted(CalendarItemEvent calendarItemEvent)
    {
        System.out.println( strings[59] );
    }

    @Override
    public void onItemFocused(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemBlurred(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemLinked(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemUnlinked(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemClicked(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemHovered(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemUnhovered(CalendarItemEvent calendarItemEvent)
    {
    }

    /**
     * Stores both bounds as given, with no check of their order, and repaints so the dashed
     * markers move; it returns false.
     */
    @Override
    public boolean setRange(long startTime, long endTime)
    {
        rangeStart.setTimeInMillis(startTime);
        rangeEnd.setTimeInMillis(endTime);
        repaint();
        return false;
    }

    /**
     * Sets the end equal to the start, so both markers fall on one line; there is no repaint here,
     * so the change shows at the next paint.
     */
    @Override
    public boolean resetRange()
    {
        rangeEnd.setTimeInMillis(rangeStart.getTimeInMillis());
        return false;
    }

    @Override
    public void onItemOpened(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemClosed(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemPressed(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemReleased(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onModelChanged(Observer2 observer)
    {
    }

    @Override
    public void onIntervalChanged(ViewRange ka, ViewRange ka2)
    {
    }

    @Override
    public void onItemLocked(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemUnlocked(CalendarItemEvent calendarItemEvent)
    {
    }

    @Override
    public void onItemMarked(CalendarItemEvent calendarItemEvent)
    {
    }

    /**
     * Draws the top band and the column-label band across the full width, then one grid line and
     * one centred label per column. It then draws a boundary at the start of the next coarser
     * period, with the current and next labels on either side of it, then the corner block over
     * the label column, and finally the separating lines. It always returns true.
     */
    protected boolean paintHeader(Graphics2D gr, Calendar calendar)
    {
        Hashtable<TextAttribute, Object> hashtable = new Hashtable<TextAttribute, Object>();
        String fontName = strings[10];
        String methodName = Settings3.getMode();
        hashtable.put(TextAttribute.FAMILY, fontName);
        hashtable.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        hashtable.put(TextAttribute.SIZE, 50);
        AffineTransform affinetransform = new AffineTransform();
        affinetransform.setToIdentity();
        int xOffset = 0;
        int yOffset = 0;
        if (bounds != null) {
            xOffset = bounds.x;
            yOffset = 2 * bounds.y;
        }
        Color color = new Color(200, 200, 200);
        Color color2 = new Color(0, 0, 200);
        BasicStroke basicstroke = new BasicStroke(2.0F);
        BasicStroke basicstroke2 = new BasicStroke(0.0F);
        Painter.drawRect(gr, new Point2(xOffset, yOffset), getWidth(), headerHeight, FillStyle.FILLED_AND_HEDGE, color, color2,
                basicstroke, basicstroke2, null, null);
        Color subHeaderColor = new Color(220, 220, 220);
        Painter.drawRect(gr, new Point2(xOffset, yOffset + headerHeight), getWidth(), headerBottom - headerHeight, FillStyle.FILLED,
                subHeaderColor, null, null, null, null, null);
        Color lineColor = new Color(0, 0, 200);
        BasicStroke lineStroke = new BasicStroke(0.0F);
        Composite composite = null;
        int periodWidth = getPeriodWidth();
        // With a null mode, columns 0 to `columnCount` + 6 are drawn, so the header runs past the
        // nominal column count; columns left of the timeline skip their lines, and any of their
        // labels that spill left are covered by the corner block drawn afterwards.
        for (int columnId = 0; (columnId == 0 && methodName != null) || columnId < grid.columnCount + 7; columnId++) {
            Calendar calendarAtColumnOffset = floorToPeriod(calendar, grid.frequency, columnId);
            int columnXOffset = labelWidth + countPeriods(calendarAtColumnOffset, calendar, grid.frequency, getWidth() - labelWidth);
            if (grid.frequency == Frequency.HALF_DAY) {
                float[] dash = {5.0F};
                BasicStroke dashedStroke = new BasicStroke(1.0F, 1, 0, 10.0F, dash, 0.0F);
                Color middleColor = new Color(200, 200, 200);
                if (columnXOffset >= labelWidth) {
                    // In HALF_DAY, a dashed grey line is drawn half a period into each day column.
                    Painter.drawLine(gr, new Point2(xOffset + columnXOffset + periodWidth / 2, yOffset + headerBottom),
                            new Point2(xOffset + columnXOffset + periodWidth / 2, yOffset + getHeight()), middleColor,
                            dashedStroke, composite);
                }
            }
            lineColor = new Color(150, 150, 150);
            lineStroke = new BasicStroke(1.0F);
            if (columnXOffset >= labelWidth) {
                Painter.drawLine(gr, new Point2(xOffset + columnXOffset, yOffset + headerHeight),
                        new Point2(xOffset + columnXOffset, yOffset + getHeight()), lineColor, lineStroke, composite);
            }
            String label = "" + formatLabel(getColumnOffset(columnId));
            Color textColor = new Color(0, 0, 0);
            Color outlineColor = new Color(0, 0, 0);
            Font font = new Font(strings[51], 0, 18);
            float textHeight = Painter.textHeight(gr, label, font);
            float textWidth = Painter.textWidth(gr, label, font);
            // Centres the label in its column: for example, a column at x 500, period width 100
            // and text width 40 give x 530; the y is 20 pixels above `headerBottom` plus half the
            // text height, the middle of the 40-pixel label band.
            Painter.drawText(gr, label, new Point2(xOffset + columnXOffset + 0.5 * periodWidth - 0.5 * textWidth,
                    yOffset + headerBottom - 0.5 * bottomMargin + 0.5 * textHeight), font, false, textColor, outlineColor,
                    1, 0.0F, affinetransform);
        }
        // The argument is not used; from `grid.frequency`, MONTHLY gives YEAR, so the boundary
        // falls on the next January 1. The line reuses the grey 1-pixel color and stroke assigned
        // in the loop.
        Frequency coarser = coarserFrequency(Frequency.MONTHLY);
        int nextX = labelWidth + countPeriods(nextPeriodStart(calendar, coarser, 1), calendar, grid.frequency, getWidth() - labelWidth);
        Painter.drawLine(gr, new Point2(xOffset + nextX, yOffset + 0), new Point2(xOffset + nextX, yOffset + headerHeight),
                lineColor, lineStroke, composite);
        String currentLabel = grid.currentLabel;
        Color textColor = new Color(0, 0, 0);
        Color outlineColor = new Color(0, 0, 0);
        Font font = new Font(strings[16], 0, 18);
        float currentHeight = Painter.textHeight(gr, currentLabel, font);
        float currentWidth = Painter.textWidth(gr, currentLabel, font);
        // The current label is centred between the timeline start and the boundary, and the next
        // label between the boundary and the right edge.
        Painter.drawText(gr, currentLabel, new Point2(xOffset + labelWidth + (nextX - labelWidth) / 2 - 0.5 * currentWidth,
                yOffset + headerHeight / 2 + 0.5 * currentHeight), font, false, textColor, outlineColor, 1, 0.0F,
                affinetransform);
        String nextLabel = grid.nextLabel;
        float nextHeight = Painter.textHeight(gr, nextLabel, font);
        float nextWidth = Painter.textWidth(gr, nextLabel, font);
        Painter.drawText(gr, nextLabel, new Point2(xOffset + nextX + (getWidth() - nextX) / 2 - 0.5 * nextWidth,
                yOffset + headerHeight / 2 + 0.5 * nextHeight), font, false, textColor, outlineColor, 1, 0.0F,
                affinetransform);
        Color cornerColor = new Color(200, 200, 200);
        Color cornerBorder = new Color(0, 0, 200);
        BasicStroke cornerStroke = new BasicStroke(2.0F);
        BasicStroke cornerStroke2 = new BasicStroke(0.0F);
        Painter.drawRect(gr, new Point2(xOffset, yOffset), labelWidth, headerHeight, FillStyle.FILLED_AND_HEDGE, cornerColor,
                cornerBorder, cornerStroke, cornerStroke2, null, null);
        Color cornerSubColor = new Color(220, 220, 220);
        Painter.drawRect(gr, new Point2(xOffset, yOffset + headerHeight), labelWidth, headerBottom - headerHeight,
                FillStyle.FILLED, cornerSubColor, null, null, null, null, null);
        // Until the owner reports it is loaded, a white block covers the label column below the
        // header.
        if (!owner.isLoaded()) {
            Color white = new Color(255, 255, 255);
            Painter.drawRect(gr, new Point2(0.0, yOffset + headerBottom), labelWidth, getHeight(), FillStyle.FILLED, white,
                    null, null, null, null, null);
        }
        Color black = new Color(0, 0, 0);
        BasicStroke thinStroke = new BasicStroke(1.0F);
        Composite composite2 = null;
        Painter.drawLine(gr, new Point2(xOffset, yOffset + headerHeight), new Point2(xOffset + getWidth(), yOffset + headerHeight),
                black, thinStroke, composite2);
        Painter.drawLine(gr, new Point2(xOffset, yOffset + headerBottom), new Point2(xOffset + getWidth(), yOffset + headerBottom),
                black, new BasicStroke(2.0F), composite2);
        Painter.drawLine(gr, new Point2(xOffset + labelWidth, yOffset), new Point2(xOffset + labelWidth, yOffset + getHeight()),
                black, new BasicStroke(2.0F), composite2);
        if (AppContext.current() != null) {
            Settings3.setStatusText("");
        }
        return true;
    }

    /**
     * Shades columns before the controller layers draw: Saturday and Sunday in HALF_DAY, hours 0
     * to 7 and 21 to 23 in HOURLY, and minute or second columns whose hour is in those ranges.
     * WEEKLY and MONTHLY get no shading. `leftMarkerOffset` holds the previous column's x,
     * starting at `labelWidth`, and `fillColumn` uses it for the width. It always returns true.
     */
    protected boolean paintColumns(Graphics2D gr, Calendar calendar)
    {
        String methodName = Settings3.getMode();
        Hashtable<TextAttribute, Object> hashtable = new Hashtable<TextAttribute, Object>();
        String fontName = strings[33];

        hashtable.put(TextAttribute.FAMILY,fontName);
        hashtable.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        hashtable.put(TextAttribute.SIZE, 50);
        new AffineTransform().setToIdentity();
        int yOffset = 0;
        if (bounds != null) {
            int xOffset = bounds.x;
            yOffset = bounds.y;
            gr.clearRect(2 * xOffset, 2 * yOffset, bounds.width, bounds.height);
        }
        Color color = new Color(200, 200, 200);
        new Color(0, 0, 200);
        BasicStroke basicstroke = new BasicStroke(2.0F);
        BasicStroke basicstroke2 = new BasicStroke(0.0F);
        Composite composite = null;
        Composite composite2 = null;
        int leftMarkerOffset = labelWidth;
        for (int columnId = 0; (columnId == 0 && methodName != null) || columnId < grid.columnCount + 7; columnId++) {
            Calendar calendarAtColumnOffset = floorToPeriod(calendar, grid.frequency, columnId);
            int columnXOffset = labelWidth + countPeriods(calendarAtColumnOffset, calendar, grid.frequency, getWidth() - labelWidth);
            // shade weekends and night hours
            shade: {
                if (grid.frequency == Frequency.HALF_DAY) {
                    int weekDay = calendarAtColumnOffset.get(Calendar.DAY_OF_WEEK);
                    if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) {
                        break shade;
                    }
                    fillColumn(gr, calendar, yOffset, color, basicstroke, basicstroke2, composite, composite2, leftMarkerOffset, columnXOffset, columnId);
                    if (methodName == null) {
                        break shade;
                    }
                }
                if (grid.frequency == Frequency.HOURLY) {
                    int hourOfDay = calendarAtColumnOffset.get(Calendar.HOUR_OF_DAY);
                    // Skips the column unless its hour is 0 to 7 or 21 to 23.
                    if ((hourOfDay < 0 || hourOfDay > 7) && (hourOfDay < 21 || hourOfDay > 23)) {
                        break shade;
                    }
                    fillColumn(gr, calendar, yOffset, color, basicstroke, basicstroke2, composite, composite2, leftMarkerOffset, columnXOffset, columnId);
                    if (methodName == null) {
                        break shade;
                    }
                }
                if (grid.frequency == Frequency.MINUTLY
                        || grid.frequency == Frequency.SECONDLY) {
                    int hourOfDay = calendarAtColumnOffset.get(Calendar.HOUR_OF_DAY);
                    if (hourOfDay >= 0 && hourOfDay <= 7 || hourOfDay >= 21 && hourOfDay <= 23) {
                        fillColumn(gr, calendar, yOffset, color, basicstroke, basicstroke2, composite, composite2, leftMarkerOffset, columnXOffset, columnId);
                    }
                }
            }
            // The next column uses this column's x as its left reference for the width.
            leftMarkerOffset = columnXOffset;
        }
        return true;
    }

    /**
     * Fills one shaded column from `headerHeight` downward. The width is the distance from the
     * previous column's x, which equals this column's width when periods are equal. The first
     * column usually starts at or left of `labelWidth` and gives zero or negative width; it is
     * then cut at `labelWidth` and runs to the next period's start. For example, a column at 350
     * with the next at 450 and `labelWidth` 400 fills 400 to 450.
     */
    private void fillColumn(Graphics2D gr, Calendar calendar, int yOffset, Paint fillPaint, Stroke drawStroke, Stroke fillStroke,
                            Composite drawAlpha, Composite fillAlpha, int leftMarkerOffset, int rightMarkerOffset, int columnId) {
        Color color = new Color(200, 200, 200);
        String s = Settings3.getMode();
        int columnXOffset = rightMarkerOffset;
        int columnWidth;
        if (columnXOffset - leftMarkerOffset <= 0) {
            Calendar afterCalendar = floorToPeriod(calendar, grid.frequency, columnId + 1);
            int weekendEndOffset = labelWidth + countPeriods(afterCalendar, calendar, grid.frequency, getWidth() - labelWidth);
            columnXOffset = labelWidth;
            columnWidth = weekendEndOffset - labelWidth;
            if (s != null) {
                columnWidth = columnXOffset - leftMarkerOffset;
            }
        }
        else
        {
            columnWidth = columnXOffset - leftMarkerOffset;
        }
        Painter.drawRect(gr, new Point2(columnXOffset, yOffset + CalendarView.headerHeight), columnWidth, getHeight(), FillStyle.FILLED, fillPaint, color, drawStroke, fillStroke, drawAlpha, fillAlpha);
    }
}
