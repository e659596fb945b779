package unnamed;

import annotations.ApiMarker;
import geom.Canvas;
import geom.Point2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskBar extends BaseTask implements Comparable<TaskBar>, Summarizable, Exportable, ContentItem
{
	private CalendarItem project;

	public CalendarItem getProject() {
		return project;
	} 
	  
	public String getId() { 
		return id;
	}

	/**
	 * @return the label of the expand action that applies to this bar
	 */
	@ApiMarker
	public String getExpandAction()
	{
		if (!isExpandable())
			return labels[9];

		if (expanded)
			return labels[21];
		else
			return labels[22];
	}
	
	/**
	 * longer description
	 */
	private String description = "";

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String sNote)
	{
		description = sNote;
	}

	private Dialog2 dialog;

	public Dialog2 getDialog()
	{
		return dialog;
	}
	
	
	// when true, the node is expanded to reveal child nodes
	private boolean expanded = false;

	public void setExpanded(boolean expand)
	{
		expanded = expand;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public boolean isExpandable()
	{
		expandable = (layers.size() > 0);

		return expandable;
	}

	// contains a list of graphs in this bar 
	private ArrayList<NodeContent> layers = new ArrayList<NodeContent>();

	/**
	 * Tile used to hatch the buffers before and after the bar.
	 */
	private static final BufferedImage hatchTile;

	private static final String[] labels;

	public ArrayList<NodeContent> getLayers()
	{
		return layers;
	}

	public void addLayer(NodeContent component)
	{
		// no duplicates
		if (!layers.contains(component))
		{
			layers.add(component);
			component.attach(this, false);
		}
	}

	public NodeContent addGraphic(Graphic comp, boolean notify)
	{
		AppContext3 app3 = getAppContext();
		if (app3 == null)
			return null;		

		// no duplicates
		for (NodeContent i : layers)
		{
			if (i.getContent() == comp)
				return null;
		}

		NodeContent component = app3.createContent(comp);

		layers.add(component);
		component.attach(this, true);

		if (notify)
			app3.fireChanged(this);

		return component;
	}

	public NodeContent removeGraphic(Graphic comp, boolean notify)
	{
		NodeContent element = null;

		AppContext3 app3 = getAppContext();
		if (app3 == null)
			return element;

		for (NodeContent i : layers)
		{
			if (i.getContent() == comp)
			{
				element = i;
				break;
			}
		}
		
		if (element != null)
		{
			layers.remove(element);
			element.detach(this, true);

			if (notify)
			{
				if (app3 != null)
					app3.fireChanged(this);
			}

			return element;
		}

		return null;
	}

	

	/**
	 * Remove an graph from this collection
	 * @param comp
	 * @return True if component was successfully removed, or false if not found.
	 */
	public boolean removeLayer(NodeContent comp)
	{
		if (layers.contains(comp))
		{
			layers.remove(comp);
			return true;
		}
		else
		{
			return false;
		}
	}

	TaskBar() {}

	TaskBar(CalendarItem project, String id)
	{
		this.project = project;
		this.id = id;

		// start and end default to now
		this.start = Calendar.getInstance();
		this.end = Calendar.getInstance();
	}

	public TaskBar(CalendarItem project, 
			String[] critical,
			String warnings,
			ArrayList<String> outbound,
			String id,
			String desc,
			String note,
			Calendar plannedStart,
			Calendar slackStart,
			Calendar actualStart, 
			Calendar in, 
			Calendar out,
			Calendar plannedEnd,
			String unit,
			String cost
			) 
	{

		super(
				critical,
				warnings,
				outbound,
				id,
				"" + desc,
				note,
				plannedStart,
				slackStart,
				actualStart,
				in,
				out,
				plannedEnd,
				unit,
				cost
				);			

		this.project = project;
	}
	
	/**
	 * Tells whether one of the layers holds the given graphic.
	 */	
	public boolean containsGraphic(Graphic n)
	{
		boolean bCanOperate = false;
		
		for (NodeContent i : layers)
		{
			if (i.getContent() == n)
			{
				bCanOperate = true;
				break;
			}
			else
				bCanOperate = false;
		}
		
		return bCanOperate;
	}

	
	/**
	 * Sets the Y-coordinate offset
	 */
	public boolean setTopY(int y)
	{
		topY = y;
		return true;
	} 

	/**
	 * High level draw method 
	 */
	public boolean drawLane(boolean isDrawing, Canvas pt, Graphics2D gfx, Calendar left, GridConfig gradient, RenderState state, int defaultHeight)
	{
		// validate that this bar is visible
		if (!project.isVisible() && !highlighted)
			return false;

		boolean bCanDraw = false;
		
		Color stroke = new Color(0, 0, 200);

		Stroke pen = null;
		BasicStroke pen2 = new BasicStroke(2.0f);

		Composite opacity = null;
		Composite overlay = null;

		AffineTransform xform = new AffineTransform();
		xform.setToIdentity();

		Bounds3 bounds = getBounds();
		
		int laneHeight = bounds.height;
		int lateral = bounds.tabWidth;

		// draw a bar across the total length
		Color solidFill = new Color(255, 255, 255);
		Color solidStroke = new Color(0, 0, 0);
		
		// select the color
		Color textColor = !critical ? ( !hasWarning() ? new Color(0,0,0) : new Color(255,0,0)) : new Color(200,100,0);
		
		// high light when selected
		if(state.selected == this)
			solidFill = highlighted ? new Color(200, 200, 200) : new Color(200, 200, 200);
		
		int margin = 30;
		
		if (Painter.drawBar(isDrawing, pt, gfx, new Point2(margin,topY), lateral - margin, laneHeight, FillStyle.FILLED, 
				solidFill, stroke, pen, pen2, opacity, overlay))
		{
			bCanDraw = true;
			// remember the bar under the pointer
			state.hovered = this;
			
			if(state.eventId == 500 && state.button == 1)
				// a click with the first button selects it
				state.selected = this;
			
		}
		                          
		if (isDrawing)
		{
			String imagePath = "";

			// now, display an expander node on the render
			int iconHeight = bounds.iconSize;

			// set the image
			if (highlighted)
			{
				if (!isExpandable())
				{							
					imagePath = labels[5];
				}					
				else
				{						
					if (expanded)
					{
						imagePath = labels[14];					
					}
					else
					{
						imagePath = labels[11];
					}					
				}
			}
			else
			{
				imagePath = labels[3];
			}

			BufferedImage image = imagePath != null ? AppSettings.loadImage(imagePath) : null;
			
			if (image != null)
				
				gfx.drawImage(image, 0, 
					(int)(topY + 0.5 * laneHeight - 0.5 * iconHeight), iconHeight,iconHeight, null);

			// primary label
			String textData = "" + id;
			Font font = new Font(labels[7], Font.PLAIN, 14);
			float fontHeight = Painter.measureText(gfx, textData, font);
			
			// draw the id centered vertically in the lane
			Painter.drawText(gfx, textData, new Point2(margin, topY + 0.5*laneHeight+ 0.5*fontHeight), font, false,  textColor, textColor, 2.0f, 0.5f, xform);
		}
		
		return bCanDraw;
	}


	/**
	 * Draws the task bar and tracks the pointer over it.
	 */
	public boolean drawTimeline(boolean isDrawing, Canvas pt, Graphics2D g, Calendar left, GridConfig gradient, RenderState state, int viewportWidth)
	{
		// validate that this bar is visible
		if (!project.isVisible() && !highlighted)
			return false;

		boolean bCanDraw = false;


		// draw a bar across the total length
		if (drawTaskBar(isDrawing,pt,  g, state, left, gradient, viewportWidth - getBounds().tabWidth))
		{
			bCanDraw = true;
			// remember the bar under the pointer
			state.hovered = this;
			
			if(state.eventId == 500 && state.button == 1)
				// a click with the first button selects it
				state.selected = this;
		}

		return bCanDraw;
	}


	/**
	 * Draws the window, the hatched buffers and either the planned bar or,
	 * when the cost is zero, a milestone marker.
	 */
	public boolean drawTaskBar(boolean isDrawing, Canvas pt, Graphics2D g, RenderState state, Calendar left, GridConfig gradient, int viewportWidth)
	{
		// stroke the border 
		boolean 
		bIsSelected = state.hovered == this,
		bIsHighlighted = state.selected == this;
		
		Bounds3 bounds = this.getBounds();
		int size = bounds.height;

		int laneOffset = bounds.tabWidth;

		Color stroke = critical ? new Color(200, 100, 0) : new Color(0, 0, 200);
		Color arrowStroke = new Color(200, 0, 0);
		Stroke pen = null;


		BasicStroke pen1 = new BasicStroke(1.0f);
		BasicStroke pen2 = new BasicStroke(1.0f);

		
		if(bIsSelected)
		{
			pen1 = new BasicStroke(4.0f);
			pen2 = new BasicStroke(8.0f);
		}
		else if(bIsHighlighted)
		{
			pen1 = new BasicStroke(2.0f);
			pen2 = new BasicStroke(4.0f);
		}
		else
		{
			pen1 =new BasicStroke(1.0f);
			pen2 =new BasicStroke(2.0f);
		}
		
		
		AlphaComposite opacity;
		
		if(bIsSelected || bIsHighlighted)
		{
			opacity = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		}
		else
		{
			opacity =AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		}
		Composite overlay = null;

		// set the highlight color
		Color bar = highlighted ? bIsSelected ? new Color(0,0,255) : new Color(0,0,200) : bIsSelected ? new Color(120,120,120) : new Color(100, 100, 100);
		Color border = highlighted ?  bIsSelected ? new Color(0, 0, 100) : new Color(0, 0, 100) :  bIsSelected ? new Color(60,60,60) : new Color(50, 50, 50);

		// color it red if it has warnings
		if (hasWarning())
		{
			bar = bIsSelected ? new Color(255, 0 ,0) : new Color(255,0, 0);
			stroke = new Color(255,0, 0);
		}
		
		// set the icon offset and color
		int pad = 10;
		int barThickness = bIsSelected || bIsHighlighted ? (int)(1.5 * (size - 2 * pad)) : size - 2 * pad;
		int y = (int)(topY + 0.5f * size - 0.5 * barThickness);
		
		double zero = 0;
		double viewportWidthPeriods = viewportWidth;

		// positions of the task dates in the viewport
		double 
			startPeriod = TimeScale.countPeriods(start, left, gradient.unit, viewportWidth),
			actualStartPeriod = TimeScale.countPeriods(actualStart, left, gradient.unit, viewportWidth),
			actualEndPeriod = TimeScale.countPeriods(actualEnd, left, gradient.unit, viewportWidth),
			endPeriod = TimeScale.countPeriods(end, left, gradient.unit, viewportWidth);
		
		// window
		double 
			windowStartPeriod = TimeScale.countPeriods(windowStart, left, gradient.unit, viewportWidth),
			slackStartPeriod = TimeScale.countPeriods(slackStart, left, gradient.unit, viewportWidth),
			windowFinishPeriod = TimeScale.countPeriods(windowEnd, left, gradient.unit, viewportWidth),
			slackFinishPeriod = TimeScale.countPeriods(slackEnd, left, gradient.unit, viewportWidth);
		
		double startOffset = Math.max(windowStartPeriod, zero) - zero;
		double width = Math.min(windowFinishPeriod, viewportWidthPeriods) - zero;

		boolean bCanDraw = false;

		// the window lies outside the viewport
		if (width - startOffset < 0.0)
			return bCanDraw;

		// buffer from the window start to the task start
		double leadX = laneOffset + windowStartPeriod - zero;
		double leadWidth = startPeriod - windowStartPeriod;

		// buffer from the task end to the window end
		double tailX = laneOffset + endPeriod - zero;
		double tailWidth = windowFinishPeriod - endPeriod;

		float[] dashes = { 5f };
		BasicStroke dotStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10f, dashes, 0f);

		boolean threePointEval = hasWarning();
		
		// test warnings of succeeding
		if(!threePointEval)
			for(BaseTask s : outbound)
				if(s.hasWarning())
				{
					threePointEval = true;
					break;						
				}
		
		// test warnings of preceding; the result is not kept
		if(!threePointEval)
			for(BaseTask p : inbound)
				if(p.hasWarning())
					break;

		// render a texture for the buffers
		TexturePaint bgPaint = new TexturePaint(hatchTile, 
				new Rectangle2D.Double(0,0, hatchTile.getWidth(), hatchTile.getHeight()));

		if (Painter.drawPatternBar(isDrawing, pt, g, new Point2(leadX, y),
				(int) leadWidth, barThickness, FillStyle.FILLED_AND_HEDGE,
				border, bgPaint, pen, pen1, opacity, overlay))
			bCanDraw = true;

		if (Painter.drawBar(isDrawing, pt, g, new Point2(leadX, y),
				(int) leadWidth, barThickness, FillStyle.FILLED_AND_HEDGE,
				border, stroke, pen, pen1, opacity, overlay))
			bCanDraw = true;

		if (Painter.drawPatternBar(isDrawing, pt, g, new Point2(tailX, y),
				(int) tailWidth, barThickness, FillStyle.FILLED_AND_HEDGE,
				border, bgPaint, pen, pen1, opacity, overlay))
			bCanDraw = true;

		if (Painter.drawBar(isDrawing, pt, g, new Point2(tailX, y),
				(int) tailWidth, barThickness, FillStyle.FILLED_AND_HEDGE,
				border, stroke, pen, pen1, opacity, overlay))
			bCanDraw = true;

		if (cost == 0L)
		{
			// active size for state
			float size3 = 1.6f * barThickness;

			Shape2 marker = new Shape2(this, size3, size3);
			
			Shape shape = AffineTransform.getTranslateInstance(laneOffset + startPeriod - zero - 0.5 * size3, 
					(int)((float) topY - 0.5 * size3 + 1.5 * (float) pad)).createTransformedShape(marker);

			if(isDrawing)
			{
				g.setColor(bar);
				Composite oldComposite = g.getComposite();
				Stroke oldpen = g.getStroke();
				
				g.setComposite(opacity);
				g.fill(shape);
				
				g.setComposite(oldComposite);
				g.setStroke(pen1);
				g.draw(shape);
				g.setStroke(oldpen);

				return bCanDraw;
			}
			
			// hit test the marker
			if(!shape.contains(pt.x, pt.y))
				return bCanDraw;

			return true;
		}

		// draw the planned bar from start to end
		if (Painter.drawBar(isDrawing, pt, g, new Point2(laneOffset + startPeriod - zero, y),
				(int) (endPeriod - startPeriod), barThickness, FillStyle.FILLED_AND_HEDGE,
				bar, stroke, pen, pen2, opacity, overlay))
			bCanDraw = true;

		return bCanDraw;
	}

	/**
	 * Draws the part of a trip between the given dates in the lane of this bar.
	 */
	public boolean draw(boolean isDrawing, Canvas pt, Graphics2D g, Trip trip, RenderState state, Calendar left, GridConfig gradient, int viewportWidth,
			Calendar from, Calendar to)
	{
		// validate that this bar is visible
		if (!project.isVisible() && !highlighted)
			return false;

		boolean bIsFlagged = state.flagged != null ? state.flagged.contains(trip) : false;

		Color stroke = new Color(0, 0, 0);
		Stroke pen = null;
		BasicStroke pen1 = bIsFlagged ? new BasicStroke(3.0f) : new BasicStroke(1.0f);
		Composite opacity = null;
		Composite overlay = null;
		Color fill = bIsFlagged ? new Color(250, 150, 0) : new Color(200, 100, 0);

		int pad = 10;
		int size = getBounds().height;
		int barThickness = bIsFlagged ? (int)(1.5 * (size - 2 * pad)) : size - 2 * pad;
		int y = (int)(topY + 0.5f * size - 0.5 * barThickness);

		double zero = 0;
		double viewportWidthPeriods = viewportWidth - getBounds().tabWidth;

		double
			fromPeriod = TimeScale.countPeriods(from, left, gradient.unit, viewportWidth - getBounds().tabWidth),
			toPeriod = TimeScale.countPeriods(to, left, gradient.unit, viewportWidth - getBounds().tabWidth);

		double startOffset = Math.max(fromPeriod, zero) - zero;
		double width = Math.min(toPeriod, viewportWidthPeriods) - zero;

		boolean bCanDraw = false;

		// the trip lies outside the viewport
		if (width - startOffset < 0.0)
			return bCanDraw;

		if (Painter.drawBar(isDrawing, pt, g, new Point2(getBounds().tabWidth + fromPeriod - zero, y),
				(int) (toPeriod - fromPeriod), barThickness, FillStyle.FILLED_AND_HEDGE,
				fill, stroke, pen, pen1, opacity, overlay))
			bCanDraw = true;

		return bCanDraw;
	}

	@Override
	public int compareTo(TaskBar t)
	{
		int nValue = Long.compare(this.start.getTimeInMillis(), t.start.getTimeInMillis());

		return nValue;
	}

	public boolean export(DataOutputStream writeTo)
	{
		if (!critical)
			return false;

		try
		{
			writeTo.writeBytes(toExportString());
		}
		catch (Exception x)
		{
			Log2.LOG.debug(Log2.stackTraceOf(x));
		}
		
		return true;
	}

	@Override
	public String describe()
	{
		String script = labels[2];

		script += id;
		script += labels[4];

	    script += labels[17];

		// append start and stop
		String time = labels[24];
		time += DateFormats.format(start.getTime(), labels[8]);
		time += labels[20];
		time += DateFormats.format(this.end.getTime(), labels[0]);
		time += labels[13];
		
		script += time + labels[12] + cost + labels[15];

		// print each requirement
		if (inbound != null && inbound.size() > 0)
		{
			script += labels[10];

			// group predecessors
			for (BaseTask d : inboundTasks())
			{
				script += labels[25] + d.id + labels[15];
			}
		}

		// print each effects
		if (outbound != null && outbound.size() > 0)
		{
			script += labels[16];

			// group successors
			for (BaseTask s : this.outboundTasks())
			{
				script +=  labels[6] + s.id + labels[15];
			}
		}

		if (hasWarning())
		{
			script += labels[23];
			script += getWarnings().summarize(labels[19], true);
		}

		return script;
	}
	
	@Override
	public String getTypeName()
	{
		return labels[18];
	}

	@Override
	public PageView buildResult(boolean finish)
	{
		PageView pg = new PageView();
		NodeTransferable transferable = new NodeTransferable(this);
		
		pg.add(transferable);
		
		Itinerary set = getAppContext() != null ? getAppContext().getItinerary() : null; 
		
		if(set != null)
		{
			List<Trip> broken = set.findTripsContaining(this);
			
			if(broken != null && broken.size() > 0)
				for(Trip b : broken)
				{
					try
					{
						pg.add(b.buildResult(false));
					}
					catch(Exception x)
					{
						Log2.LOG.error(labels[1]);
						Log2.LOG.error(Log2.stackTraceOf(x));						
					}
				}	
			
		}
		
		if(finish)
			pg.seal();
		
		return pg;
	}
	
	static
	{		
		String[] decoded = new String[26];
		int count = 0;

		// encoded labels; the first chunk has a fixed length, every later
		// chunk is preceded by a character holding its length
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 16;
		int offset = -1;
		int key = 49;

		while (true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0:
						mask = 50;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 15;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			}
			while (pos < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}

			if (key == 62)
				break;

			// continue with the second table
			packed = "";
			packedLength = packed.length();
			chunkLength = 14;
			offset = -1;
			key = 62;
		}

		labels = decoded;

		// blue tile with a black diagonal
		hatchTile = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D tile = hatchTile.createGraphics();
		tile.setColor(Color.BLUE);
		tile.fillRect(0, 0, hatchTile.getWidth(), hatchTile.getHeight());
		tile.setColor(Color.BLACK);
		tile.drawLine(0, 0, hatchTile.getWidth(), hatchTile.getHeight());
	}

	// --- a task bar as an item of a trip (see ContentItem): its id, its dates, its layers

	/** The bar's label: its id, as the bar shows it. */
	@Override
	public String getLabel()
	{
		return id;
	}

	/** A bar that takes part in a trip is highlighted. */
	@Override
	public void setActive(boolean active)
	{
		highlighted = active;
	}

	/** The bar arrives at its place when it starts. */
	@Override
	public Calendar getArrival()
	{
		return start;
	}

	/** The bar leaves its place when it ends. */
	@Override
	public Calendar getDeparture()
	{
		return end;
	}

	@Override
	public PageView build(boolean processCallbacks)
	{
		return buildResult(processCallbacks);
	}

	// The calendar view shows a picked task bar's context menu (CalendarView's
	// ContextRequest of its selected item); the calendar window's menu of a row is ContextMenus2.buildFolderMenu.

	/** The task bar's context menu when the program's main window is the calendar window (else a plain task's). */
	@Override
	public java.util.List<MenuEntry> getMenuEntries(ContextRequest request) {
		AppContext2 context = AppContext2.getInstance();
		java.util.List<MenuEntry> menu = context != null && context.getMainWindow() instanceof MainWindow5
				? ContextMenus2.buildFolderMenu(request, context) : null;
		return menu != null ? menu : super.getMenuEntries(request);
	}
}
