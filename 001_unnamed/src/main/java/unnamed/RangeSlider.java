/*
 * Draws a horizontal slider as a JPanel and moves its values with the mouse. The constructor
 * stores the bounds, step and display flags and sets value to maxValue. paintComponent maps value
 * and upperValue to x positions, as whole percentages of maxValue across the padded width, then
 * fills the bar between them and draws a ring knob and labels. mousePressed and mouseDragged turn
 * the pointer x into a step-aligned value and route it to setValue or setUpperValue by button and
 * mode. Both setters clamp to the bounds and push the other value so that upperValue stays below
 * value.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Flat / Modern Range Slider.
 * 
 * This class holds a lower and upper value.
 *
 */
public class RangeSlider extends JPanel implements MouseListener, MouseMotionListener, ChangeListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Pixel width of the track between the paddings. The constructor computes it before layout,
	 * and paintComponent refreshes it, so the mouse handlers convert with the width of the most
	 * recent paint.
	 */
	private int extentWidth;
	private int leftPadding = 5;
	private int rightPadding = 10;
	/**
	 * Used only as the leftward offset of the two outline rectangles, not as a drawn size.
	 */
	private int knobDiameter = 7-2;
	
	private int minValue = 0;
	private int maxValue = 0;
	
	/**
	 * Second value, moved only in range mode. It starts at 0, and setValue and setUpperValue keep
	 * it below value.
	 */
	private int upperValue;
	
	/**
	 * Main value. It starts at maxValue and is clamped to minValue..maxValue by setValue.
	 */
	private int value;

	private Color barColor = new Color(145, 168, 172, 125);
	
	/**
	 * Static, so every RangeSlider instance writes the same field. It holds the point of the
	 * latest press or drag on any of them.
	 */
	static Point clickPoint;
	/**
	 * Button of the latest press. mouseDragged routes by it, so a drag keeps moving whichever
	 * value the press chose.
	 */
	private int mouseButton = 0;
	
	private boolean rangeMode = false;
	private boolean showLabel = true;
	private boolean showExactValue = false;
	/**
	 * Spacing of selectable values. It must be nonzero, since both mouse handlers divide by it.
	 */
	private int step = 1;
	
	/**
	 * Creates a customizable slider
	 * 
	 * @param minValue minimum value
	 * @param maxValue maximum value, also the initial value
	 * @param step the step between values
	 * @param rangeMode whether the upper value can be changed too
	 */
	public RangeSlider(int minValue, int maxValue, int step, boolean rangeMode, boolean showLabel, boolean showExactValue) {
		addFocusListener(new FocusHandler(this));
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		
		this.step = step;
		this.rangeMode = rangeMode;
		this.showLabel = showLabel;
		this.showExactValue = showExactValue;
		this.value = this.maxValue;
		setPreferredSize(new Dimension(200, 20));
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		setBorder(null);
		// FONT_NAME is already set here because static fields are initialized before any instance
		// is built.
		setFont(new Font(FONT_NAME, Font.PLAIN, 9));
		setLayout(null);
		extentWidth = getWidth() - (leftPadding + rightPadding);
	}

	@Override
	public boolean hasFocus() {
		return super.hasFocus();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The extent is recomputed on every paint so the slider follows resizing.
		extentWidth = getWidth() - (leftPadding + rightPadding);

		// Positions are whole percentages of maxValue, not of the span from minValue, and maxValue
		// must be nonzero. For example, value 50, maxValue 200 and extentWidth 185 give 25% and
		// lowerValueX = 5 + 25*185/100 = 51.
		int lowerPercent = value * 100 / maxValue;
		int lowerValueX = leftPadding + lowerPercent * extentWidth / 100;
		int upperPercent = upperValue * 100 / maxValue;
		int upperValueX = leftPadding + upperPercent * extentWidth / 100;
				
		// Drawn in this order: an outline of the whole track, a darker outline as wide as the gap
		// between the two positions, a white interior, and then the bar color from upperValueX to
		// lowerValueX.
		g2.setColor(Color.LIGHT_GRAY);
		g2.drawRect(leftPadding - knobDiameter, 4, extentWidth, getHeight() - 10);
		g2.setColor(Color.DARK_GRAY);
		g2.drawRect(leftPadding - knobDiameter, 4, lowerValueX - upperValueX, getHeight() - 10);
		g2.setColor(Color.white);
		g2.fillRect(leftPadding + 1, 5, extentWidth - 1, getHeight() - 11);
		g2.setColor(barColor);
		g2.fillRect(upperValueX, 4, lowerValueX - upperValueX, getHeight() - 9);

		// Now, draw the slider handle chamber.
		int valueHeight = 12;

		// The stroke is saved so the 2-pixel ring stroke does not leak into later drawing. It is
		// restored right after the ring.
		Stroke s = g2.getStroke();
		g2.setColor(Color.WHITE);
		// A white disc of diameter 12 forms the knob body, one pixel above vertical center, at an
		// x derived from the gap between the two positions. drawOval then outlines the same
		// circle.
		g2.fillOval(leftPadding + lowerValueX - upperValueX - 5, getHeight() / 2 - valueHeight / 2 - 1, valueHeight, valueHeight);

		g2.setStroke(new BasicStroke(2.0f));
		// The ring is darker while the slider owns focus, which mouseEntered and mouseExited
		// switch.
		if (hasFocus()) {
			g2.setPaint(Color.DARK_GRAY);
		}
		else{
			g2.setPaint(Color.GRAY);
		}
		
		g2.drawOval(leftPadding + lowerValueX - upperValueX - 5, getHeight() / 2 - valueHeight / 2 - 1, valueHeight, valueHeight);
		g2.setStroke(s);
		
		// Value label
		if (showLabel) {
			g2.setColor(Color.DARK_GRAY);
			
			Font f = getFont();
			
			String s1 = "";
				// The label is the percentage when showExactValue is set, otherwise the raw value.
				if (showExactValue) s1 = String.valueOf(lowerPercent);
				else
				s1 = String.valueOf(value);
			int valueXXX = this.getFontMetrics(f).stringWidth(s1);
			// The label ends 8 pixels left of the knob x. If it would start left of upperValueX,
			// it moves to lowerValueX + 13 instead; for example, lowerValueX 51 gives x 64.
			int d = leftPadding + lowerValueX - upperValueX - (valueXXX + 8);
			int i = d;

			if (i < upperValueX) {
				i = lowerValueX + 8 + 5;
			}
			g2.drawString(s1, i, getHeight() - 7);

			// In range mode the upper percentage is drawn at upperValueX, 4 pixels lower than the
			// main label.
			if (rangeMode) {
				s1 = String.valueOf(upperPercent);
				g2.drawString(s1, upperValueX, getHeight() - 3);
			}
		}
	}

	/**
	 * Returns the slider selected value
	 * 
	 * @return int
	 */
	public int getValue() {
		return value;
	}
	

	/**
	 * Returns the slider selected value
	 * 
	 * @return Object
	 */
	public Object getValueAsObject() {
		return value;
	}

	/**
	 * Clamps n into the bounds. If it reaches upperValue, upperValue moves one step below it, and
	 * if that falls under minValue both shift up: with min 0, step 5, upperValue 10 and n 3, this
	 * gives upperValue 0 and value 5. Repaint is requested when the previous value and the
	 * resulting upperValue differ.
	 */
	void setValue(int n) {
		int pb = value;
			value = n;
		if (value > maxValue){
			value = maxValue;
		} else if (value < minValue) {
			value = minValue;
		}
		
		if (value <= upperValue) {
			upperValue = value - step;
			if(upperValue<minValue){
				upperValue = minValue;
				value = upperValue + step;
			}
		}
		if(pb!=upperValue){
			repaint();
		}
	}

	/**
	 * Changes nothing outside range mode. It clamps n and, when n reaches value, pushes value one
	 * step above it. If that passes maxValue, value takes maxValue and upperValue drops one step
	 * below: with max 100, step 5 and n 100, this gives value 100 and upperValue 95.
	 */
	private void setUpperValue(int n) {
		int pb = upperValue;
		if(rangeMode){
			upperValue = n;
			if (upperValue > maxValue){
				upperValue = maxValue;
			} else if (upperValue < minValue) {
				upperValue = minValue;
			}
			
			if (upperValue >= value) {
				value = upperValue + step;
				if(value>maxValue){
					value = maxValue;
					upperValue = value - step;
				}
			}
		}
		if(pb!=upperValue){
			repaint();
		}
	}

	/**
	 * Change the color of the slider background
	 * 
	 * @param color color to be changed. 
	 * Example: <code>setBarColor(new Color(125, 157, 175));</code>
	 */
	public void setBarColor(Color color) {
		barColor = color;
	}
	
	Color getBarColor() {
		return barColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		// Hovering takes focus so the knob ring darkens. Leaving hands focus to the parent, which
		// must exist.
		this.requestFocus();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		this.getParent().requestFocus();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		clickPoint = e.getPoint();
		int width = extentWidth;
		// Converts x to a value: the pixel offset as a percentage of the track plus one, scaled by
		// maxValue. For example, extentWidth 185, x 100 and maxValue 100 give 95*100/185 = 51,
		// plus 1 = 52, so rawValue 52.
		int leftClickX = (clickPoint.x - leftPadding) * 100 / width + 1;
		int rawValue = leftClickX * maxValue / 100;
		// rawValue / step is integer division before Math.round, so the result is snapped down to
		// a step multiple; 52 with step 5 becomes 50.
		leftClickX = Math.round(rawValue / step) * step;
		
		// A press that snaps onto the current value is nudged one step toward the pointer: up when
		// rawValue exceeds it, otherwise down. With value 50 and rawValue 52 the target becomes
		// 55.
		if (leftClickX == value) {
			if (rawValue > leftClickX) {
				leftClickX = leftClickX + step;
			} else {
				leftClickX = leftClickX - step;
			}
		}
		mouseButton = e.getButton();
			// Left button moves the upper value in range mode, otherwise the value; right button always moves the value.
			if (mouseButton == MouseEvent.BUTTON1) {
				if (rangeMode) {
					setUpperValue(leftClickX);
				} else {
					setValue(leftClickX);
				}
			}
			if (mouseButton == MouseEvent.BUTTON3) {
					setValue(leftClickX);
			}
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		clickPoint = e.getPoint();
		int width = extentWidth;
		// Same mapping as mousePressed but without the nudge toward the pointer.
		int rightClick = (clickPoint.x - leftPadding) * 100 / width + 1;
		rightClick = rightClick * maxValue / 100;
		rightClick = Math.round(rightClick / step) * step;
			if (mouseButton == MouseEvent.BUTTON1) {
				if (rangeMode) {
					setUpperValue(rightClick);
				} else {
					setValue(rightClick);
				}
			}
			if (mouseButton == MouseEvent.BUTTON3) {
					setValue(rightClick);
			}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean b){
		super.setEnabled(b);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMaximumSize(Dimension d){
		super.setMaximumSize(d);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMinimumSize(Dimension d){
		super.setMinimumSize(d);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean b){
		super.setVisible(b);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBounds(int x, int y, int width, int height){
		super.setBounds(x, y, width, height);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLocation(int x, int y){
		super.setLocation(x, y);
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void stateChanged(ChangeEvent arg0) {		
	}
	/**
	 * The constructor reads this for the label font. decodeFontName can run ahead of
	 * ENCODED_FONT_NAME's declaration because that field is a compile-time constant, which is
	 * available before other static initializers run.
	 */
	private static final String FONT_NAME = decodeFontName();
	private static String decodeFontName() {
		// Each char is XORed with 75 combined with a constant that repeats every seven positions.
		// The result is interned, so equal names share one instance.
		char[] ar = ENCODED_FONT_NAME.toCharArray();
		for (int i = 0; i < ar.length; i++) {
			int key = 75;
			switch (i % 7) {
			case 0:
				key = key ^ 87;
				break;
			case 1:
				key = key ^ 110;
				break;
			case 2:
				key = key ^ 23;
				break;
			case 3:
				key = key ^ 17;
				break;
			case 4:
				key = key ^ 76;
				break;
			case 5:
				key = key ^ 6;
				break;
			default:
				key = key ^ 90;
			}
			ar[i] ^= key;
		}
		return new String(ar).intern();
	}
	private static final String ENCODED_FONT_NAME = "";
}
