package unnamed;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * A panel with a slider and a text field
 */
public class SliderPanel extends JPanel {
	
	private JSlider slider;
	private JTextField textField;
	
	/**
	 * Creates a slider panel
	 */
	public SliderPanel() {
		slider = new JSlider(1, 100);
		slider.setUI(new SliderUI(slider));
		add(slider);
		
		textField = new JTextField();
		add(textField);
	}

}
