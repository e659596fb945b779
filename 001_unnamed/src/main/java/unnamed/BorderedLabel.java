/*
 * A JLabel that paints its own filled rectangle, optionally over a black drop shadow, before the
 * normal label painting. Geometry comes only from the five-argument constructor, which also fixes
 * the preferred and minimum size. The setters change flags and color without repainting.
 * Settings2.getMode() is read on each paint, and a mode of 0 stops after the rectangles, so text
 * and icon are skipped.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class BorderedLabel extends JLabel
{
  private static final long serialVersionUID = 1L; 
	private Color color = Color.GRAY;
	private int width = 14;
	private int height = 14;
	private int x = 0;
	private int y = 0;
	private boolean bordered = false;
	private boolean shadowed = false;
	final PanelHost owner;
					
	public BorderedLabel(PanelHost oWner) { super(); owner = oWner; }
	public BorderedLabel(PanelHost oWner, ImageIcon ii) { super(ii); owner = oWner; }
	
	public BorderedLabel(PanelHost oWner, String text, Color color, int X, int width, int height)
	{
		super(text); 
		owner = oWner;
		this.color = color;
		this.width = width;
		this.height = height;
		x = X;
		// With y left at 0 the preferred size is (x+width) by height; for X=2, width 14 and height
		// 14 that is 16 by 14.
		setPreferredSize(new Dimension(this.width + this.x, this.height - this.y));
		setMinimumSize(getPreferredSize());
	}

	@Override
	public void paint(Graphics g) {
	int k = Settings2.getMode();
		if(bordered) {
			if (shadowed) {
			g.setColor(Color.BLACK);
			g.fillRect(x, y, width+x+1, height+1);
			g.setColor(color);
			g.fillRect(x+2, y+2, width+x-3, height-3);
				if (k == 0) return;
			}
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(x+1, y, width+x-1, height);
		g.setColor(color);
		g.fillRect(x+2, y+1, width+x-3, height-2);
			if (k == 0) return;
		}
		super.paint(g);
	}

	public void setShadowed(boolean shadowed)
	{
		this.shadowed = shadowed;
	}

	public void setBordered(boolean bordered)
	{
		this.bordered = bordered;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

}
