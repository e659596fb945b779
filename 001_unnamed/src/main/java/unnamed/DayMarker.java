/*
 * Provides a layout node that groups child nodes under a header band. setY stacks the children one
 * row apart under the header. drawTask fills a band tall enough for the header and every child
 * row, then draws a top line and the name label before handing the same call to each child. drawAt
 * draws only the top line and delegates to the children. describe and getKind build their text
 * from a label table that a static block fills once when the class loads.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;

import geometry.Point2;
import geometry.Point3;

public class DayMarker extends LayoutNode implements Describable
{
	private String text = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	DayMarker()
	{
	}

	DayMarker(String name)
	{
		this.name = name;
	}

	DayMarker(String[] ids, String parentId, ArrayList<String> childrenIds, String name, String level, String comments, Calendar start, Calendar finish, Calendar baselineStart, Calendar baselineFinish, Calendar actualStart, Calendar actualFinish, String previousIds, String nextIds)
	{
		// The level value goes through string concatenation, so a null level arrives as the text
		// null.
		super(ids, parentId, childrenIds, name, "" + level, comments, start, finish, baselineStart, baselineFinish, actualStart, actualFinish, previousIds, nextIds);
	}

	/**
	 * Places this marker at y and gives each child its own row below the header. For example, y
	 * 100, header 20 and row height 15 put three children at 120, 135 and 150. The method always
	 * returns true.
	 */
	@Override
	public boolean setY(int y)
	{
		this.y = y;

		// children are stacked one row apart below the header
		int l = this.y + getMetrics().headerHeight;
		for (LayoutNode child : children)
		{
			child.setY(l);
			l += getMetrics().rowHeight;
		}

		return true;
	}

	@Override
	public boolean drawTask(boolean draw, Point3 point, Graphics2D graphics, Calendar startDate, RecurrenceRule interval, SessionState state, int rowWidth)
	{
		boolean result = false;
		if (!visibility.isVisible() && !forced)
			return false;

		Color borderColor = new Color(100,100,100);

		Stroke fillStroke = null;
		Stroke borderStroke = new BasicStroke(0.5f);

		Composite fillComposite = null;
		Composite lineComposite = null;

		AffineTransform scale = new AffineTransform();
		scale.setToIdentity();

		NodeMetrics metrics = getMetrics();
		int headerHeight = metrics.headerHeight;
		int rowHeight = metrics.rowHeight;
		int bandWidth = metrics.width;
		Color fillColor = new Color(255, 255, 255);
		// The band spans the header plus one row per child, so header 20, row 15 and three
		// children give a height of 65. When fillBand returns true, this marker is stored as
		// state.model.
		if (Environment2.fillBand(draw, point, graphics, new Point2(0.0, y), bandWidth, headerHeight + rowHeight * children.size(), FillStyle.FILLED, fillColor, borderColor, fillStroke, borderStroke, fillComposite, lineComposite))
		{
			result = true;
			state.model = this;
		}

		if (draw)
			Environment2.drawLine(graphics, new Point2(0.0, y), new Point2(rowWidth, y), borderColor, borderStroke, lineComposite);

		String aliasSignature = "" + name;
		if (draw)
		{
			Font font = new Font(labels[2], Font.PLAIN, 16);
			float textHeight = Environment2.measureText(graphics, aliasSignature, font);
			// The label's vertical position is y plus half the header plus half the measured text
			// height. The font family comes from labels[2].
			Environment2.drawText(graphics, aliasSignature, new Point2(0.0, y + 0.5 * headerHeight + 0.5 * textHeight), font, false, new Color(0, 0, 0), new Color(0, 0, 0), 2f, 0f, scale);
		}

		// Every child is called even when draw is false and even after an earlier child returned
		// true, so every child gets the call.
		for(LayoutNode child : children)
		{
			if (child.drawTask(draw, point, graphics, startDate, interval, state, rowWidth))
				result = true;
		}

		return result;

	}

	@Override
	public boolean drawAt(boolean draw, Point3 point, Graphics2D graphics, Calendar startDate, RecurrenceRule interval, SessionState state, int rowWidth)
	{
		boolean result = false;
		if (!visibility.isVisible() && !forced)
			return false;

		Color borderColor = new Color(100,100,100);

		Stroke borderStroke = null;
		borderStroke = new BasicStroke(0.5f);

		AlphaComposite overlay = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
		Composite lineComposite = null;

		AffineTransform scale = new AffineTransform();
		scale.setToIdentity();

		NodeMetrics metrics = getMetrics();
		int headerHeight = metrics.headerHeight;
		int rowHeight = metrics.rowHeight;
		int bandWidth = metrics.width;

		if (draw)
			Environment2.drawLine(graphics, new Point2(0.0, y), new Point2(rowWidth, y), borderColor, borderStroke, lineComposite);

		for(LayoutNode child : children)
		{
			if (child.drawAt(draw, point, graphics, startDate, interval, state, rowWidth))
				result = true;
		}

		return result;

	}

	@Override
	public boolean hasChildFor(Node4 node) {
		for (LayoutNode child : children)
		{
			if (!((Upgrade)child).hasChildFor(node))
				return false;
		}

		return true;
	}

	@Override
	public String describe()
	{
		String result = "";

		result += labels[4] + name + labels[11];

		result += labels[8];
		String startText = DateUtils.formatWith(getStart().getTime(), labels[5]);
		String endText = DateUtils.formatWith(getEnd().getTime(), labels[9]);
		result += labels[10] + startText + labels[0] + endText + labels[1];

		result += labels[6] + getProgress() + labels[12];

		if (notes != null && notes.size() > 0)
		{
			result += labels[3];
			for (String note : getNotes())
				result += labels[13] + note+labels[12];
		}

		return result;
	}


	@Override
	public String getKind()
	{
		return labels[7];
	}
	
	/**
	 * Holds fourteen strings. labelIndex is not reset between tables, so the second table's
	 * strings continue after the first table's.
	 */
	private static final String[] labels;
	static
	{
		final String[] defaults = new String[14];
		int labelIndex = 0;
		String data = "";
		int chunkLength = 4;
		int position = -1;
		// the first table is decoded with key 86, the second one with key 127
		int block = 86;
		boolean lastTable = false;
		while (true)
		{
			// position starts at -1 so that the first chunk begins at 0. Later, position points at
			// a length char, and this increment steps past it.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			// a string of at most one char is decoded once before its length is checked
			boolean checkLength = chars.length > 1;
			while (!checkLength || charIndex < chars.length)
			{
				int mask;
				switch (charIndex % 7)
				{
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 82;
					break;
				default:
					mask = 73;
					break;
				}
				// Each char is XORed with the table key XORed with a mask picked by charIndex mod
				// 7. For example, index 8 in the first table uses mask 60, giving 86 ^ 60 = 106.
				chars[charIndex] = (char)(chars[charIndex] ^ (block ^ mask));
				charIndex = charIndex + 1;
				checkLength = true;
			}
			
			defaults[labelIndex++] = new String(chars).intern();
			
			// every following string is preceded by a char holding its length
			position += chunkLength;
			if (position < data.length())
			{
				chunkLength = data.charAt(position);
				continue;
			}
			
			if (lastTable)
				break;
			
			// Once the first table is used up, the loop restarts on the second table with its own
			// first length and key, and lastTable ends the loop after it.
			data = "";
			chunkLength = 4;
			position = -1;
			block = 127;
			lastTable = true;
		}
		labels = defaults;
	}
}
