package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.function.Function;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * A slider look that writes the slider's value beside its thumb, through a formatter
 * when one is set.
 */
public class SliderUI extends BasicSliderUI {

	private Function<Integer, String> valueFormatter;

	public SliderUI(JSlider slider) {
		super(slider);
	}

	/**
	 * Sets how the value is written; null writes the plain number.
	 */
	public void setValueFormatter(Function<Integer, String> formatter) {
		this.valueFormatter = formatter;
		// The slider may not be set yet, so the repaint is skipped then.
		if (slider != null) slider.repaint();
	}

	@Override
	public void paintThumb(Graphics g) {
		super.paintThumb(g);
		int value = slider.getValue();
		String text = valueFormatter != null ? valueFormatter.apply(value) : String.valueOf(value);
		// A formatter returning null leaves the thumb without text.
		if (text == null) return;
		FontMetrics fm = g.getFontMetrics();
		int x = thumbRect.x + (thumbRect.width - fm.stringWidth(text)) / 2;
		// The text's baseline sits one ascent below the thumb's bottom edge, putting the text just
		// under it.
		int y = thumbRect.y + thumbRect.height + fm.getAscent();
		g.setColor(slider.getForeground());
		g.drawString(text, x, y);
	}
}
