/*
 * Paints the bordered, optionally shadowed rectangle that BorderedLabel paints, then, when inset
 * is set, a smaller white rectangle edged in light gray inside it. Flags.isEnabled() is read on
 * each paint: when true, a shadow skips the light-gray border, and the inset path returns before
 * the text or icon is drawn.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

class InsetBorderLabel extends JLabel
{
	private Color color = Color.GRAY;
	private int width = 14;
	private int height = 14;
	private int x = 0;
	private int y = 0;
	private boolean bordered = false;
	private boolean shadowed = false;
	private boolean inset = false;
	final WindowHost owner;
					
	public InsetBorderLabel(WindowHost oWner, ImageIcon ii) { super(ii); owner = oWner; }

	@Override
	public void paint(Graphics g) {
	boolean COT = Flags.isEnabled();
		if(bordered) {
			block: {
			if (shadowed) {
			g.setColor(Color.BLACK);
			g.fillRect(x, y, width+x+1, height+1);
			g.setColor(color);
			g.fillRect(x+2, y+2, width+x-3, height-3);
				if (COT) break block;
			}
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(x+1, y, width+x-1, height);
		g.setColor(color);
		g.fillRect(x+2, y+1, width+x-3, height-2);
			}
			// A bordered label without inset returns here, so its text and icon are never painted.
			if(!inset) return;
			// Each inset is a quarter of the side plus one; for the default 14 by 14 both are 4,
			// giving a 6 by 6 gray square at (4,4) and a 5 by 5 white one at (5,5).
			int xInset = width/4 + 1;
			int yInset = height/4 + 1;
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(x+xInset, y+yInset, width+x-2*xInset, height-2*yInset);
			g.setColor(Color.WHITE);
			g.fillRect(x+xInset+1, y+yInset+1, width+x-((2*xInset)+1), height-((2*yInset)+1));
				if (COT) return;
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

	public void setInset(boolean inset) 
	{
		this.inset= inset;
	}
}
