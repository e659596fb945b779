/*
 * Builds a Swing panel for editing shadow settings in three groups: colors with a gradient toggle,
 * size (a preset combo plus blur, opacity and an on/off box), and detail (a preset combo plus
 * distance, offset and spread sliders). Each slider, the checkbox and each combo goes through one
 * setter per value. The setter tags the change with an UpdateSource and uses it to decide whether
 * to re-select the matching preset, write settings, or move the control. A shared updating flag is
 * cleared while a setter runs, so the listener events its own writes fire return at once. Colors
 * skip this path and go straight to the application's color preferences.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class ShadowSettingsPanel extends JPanel {

	private static final long serialVersionUID = -6616527905946889856L;
/**
 * Source of the shadow values read when the panels are built and in loadSettings; the setters
 * write slider and combo changes back into it.
 */
private AppContext2 settings;
/**
 * Local record that every setter writes, whatever the update source; it also keeps the presets
 * picked when the combos are first filled.
 */
private ColorPrefs colorPrefs=new ColorPrefs();
/**
 * Custom entry whose fields the size setters overwrite; it must be declared before sizeOptions so
 * that the list's first element is this same object rather than null.
 */
private SizePreset sizePreset = new CustomSizePreset();
/**
 * Custom entry for the detail combo, overwritten by the distance, offset and spread setters;
 * declared before radiusOptions for the same reason as sizePreset.
 */
private Params radiusPreset = new RenderParams();
// Guards against re-entrant updates while the controls are being synchronized
@Deprecated private boolean updating=true;
private JSlider opacitySlider;
private JSlider blurSlider;
private JSlider offsetSlider;
private JSlider strengthSlider;
private JSlider spreadSlider;
private JCheckBox enabledBox;
private JComboBox<SizePreset>sizeCombo;
private JComboBox<Params> radiusCombo;
/**
 * Upper bounds of the blur, distance, offset and spread sliders, whose lower bounds are 2, 1, 1
 * and 1.
 */
public static final int MAX_SIZE = 50;
public static final int MAX_DISTANCE = 20;
public static final int MAX_OFFSET = 50;
public static final int MAX_SPREAD = 50;
public static final double DEFAULT_RATIO = 0.2;
public static final Color DEFAULT_PRIMARY_COLOR = new Color(0, 102, 255);
public static final Color DEFAULT_SECONDARY_COLOR = Color.WHITE;
/**
 * Start with the default colors; loadColors replaces them with the stored ones before any listener
 * is attached.
 */
private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(DEFAULT_PRIMARY_COLOR);
private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(DEFAULT_SECONDARY_COLOR);
private final JToggleButton.ToggleButtonModel gradientModel = new JToggleButton.ToggleButtonModel();
/**
 * The mutable custom preset comes first, followed by three fixed levels; the combo model copies
 * this list into a Vector.
 */
private List<SizePreset> sizeOptions = CollectionUtil.listOf(
		sizePreset, 
		SizeLevel.SMALL, 
		SizeLevel.MEDIUM, 
		SizeLevel.POWERFUL);

private List<Params> radiusOptions = CollectionUtil.listOf(
		radiusPreset, 
		RenderPreset.SMALL, 
		RenderPreset.MEDIUM, 
		RenderPreset.POWERFUL);

private static final String[] strings;

	// Decodes the encoded string table: each block is a run of chunks,
	// every chunk after the first is preceded by a character holding its length
	static {
		// Has room for every index the panel reads from strings, the highest of which is 64.
		String[] decoded = new String[65];
		int count = 0;
		String data = "";
		// Length of the first chunk of the first block; later chunk lengths are read from the data
		// itself.
		int chunkLength = '&';
		int factor = 40;
		boolean lastBlock = false;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 18;
					break;
				case 4:
					key = 37;
					break;
				case 5:
					key = 91;
					break;
				default:
					key = 20;
					break;
				}
				// Each character is XORed with the block's factor combined with one of seven keys
				// picked by its position, so the key pattern restarts with every chunk.
				chars[index] = (char) (chars[index] ^ (factor ^ key));
				index++;
			} while (index < chars.length);
			// Interned so equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < data.length()) {
				// The character after a chunk gives the next chunk's length and is skipped before
				// the next read.
				chunkLength = data.charAt(position);
				position++;
			} else if (!lastBlock) {
				// When the first block is used up, switch to the second block with its own start
				// length and factor; the end of that block stops the loop.
				data = "";
				chunkLength = '<';
				factor = 21;
				position = 0;
				lastBlock = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	public ShadowSettingsPanel(AppContext5 app) {
		
		settings = app.getSettings();
		LayoutBuilder lb = new LayoutBuilder();
		setLayout(lb.layoutConstraints(strings[44]).columnConstraints(strings[32]).rowConstraints(strings[3]).build());
		// Colors are loaded before the color panel exists so its enabler sees the stored gradient
		// state on its first run.
		loadColors();
		add(createColorPanel());
		add(createSizePanel());
		add(createDetailPanel());
		
		
		// Must run after the panels are built, because the setters it calls touch the sliders and
		// combos created there.
		loadSettings();
		
		// Color listeners are attached last, so loading the stored colors into the models does not
		// write them straight back.
		primaryColorModel.addChangeListener(ev->{
			applyColorSelection();
		});
		
		secondaryColorModel.addChangeListener(ev->{
			applyColorSelection();
		});
		
		gradientModel.addChangeListener(ev->{
			applyColorSelection();
		});
		
	}
	

	
	private void applyColorSelection() {
		boolean gradient = gradientModel.isSelected();
		Color c1 = primaryColorModel.getSelectedColor();
		// With the gradient off, the primary color is stored at both ends; for example blue and
		// white with the toggle off stores blue, blue.
		Color c2 = (gradient)? secondaryColorModel.getSelectedColor(): c1;
		storeColors(c1, c2);
	}
	
	private void loadColors() {
		ColorPrefs cs = AppContext.getInstance().getColorPrefs();
		primaryColorModel.setSelectedColor(cs.getPrimaryColor());
		secondaryColorModel.setSelectedColor(cs.getSecondaryColor());
		// Gradient mode is inferred: on exactly when the stored colors differ, so a pair stored as
		// equal reads back as gradient off.
		gradientModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
		
	}
	
	private JPanel createColorPanel() {
		JPanel presetPanel = new JPanel();
		
		presetPanel.setBorder(new TitledBorder(
				new EtchedBorder(
						EtchedBorder.RAISED, 
						null, 
						null), 
				Messages.get(strings[30]), 
				TitledBorder.LEADING, 
				TitledBorder.TOP, 
				null, 
				null));
		
		JButton switchColorsButton = new JButton(Messages.get(strings[18]));
		
		presetPanel.setLayout(new LayoutBuilder().layoutConstraints(strings[28]).columnConstraints(strings[17]).rowConstraints(strings[59]).build());
		
		//Make gradient check box
		JCheckBox check = new JCheckBox(Messages.get(strings[41]));
		check.setModel(gradientModel);
		check.setToolTipText(Messages.get(strings[42]));
		presetPanel.add(check);
		
		
		//switch colors button
		switchColorsButton.addActionListener(ev->{
			// The swap goes through a temporary. The first set fires a change that briefly stores
			// the primary color at both ends, and the second set stores the swapped pair.
			Color temp = secondaryColorModel.getSelectedColor();
			secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
			primaryColorModel.setSelectedColor(temp);
		});
		
		presetPanel.add(switchColorsButton, strings[38]);
		
		//Make color buttons
		
		JButton CP1 = createColorButton(primaryColorModel);
		CP1.setToolTipText(Messages.get(strings[39]));
		
		
		
		presetPanel.add(new JLabel(Messages.get(strings[45])));
				
		presetPanel.add(CP1, strings[50]);
		JLabel useGradientLabel = new JLabel(Messages.get(strings[23]));
		JButton CP2 = createColorButton(secondaryColorModel);
		presetPanel.add(useGradientLabel);
		
		CP2.setToolTipText(Messages.get(strings[62]));

		presetPanel.add(CP2, strings[50]);
		
		// The secondary color button, the swap button and the label are usable only in gradient
		// mode; running once now sets the first state, and the listener keeps it current.
		Runnable enabler = ()->{
			boolean gradient = gradientModel.isSelected();
			CP2.setEnabled(gradient);
			switchColorsButton.setEnabled(gradient);
			useGradientLabel.setEnabled(gradient);
		};
		
		gradientModel.addChangeListener(ev->enabler.run());
		enabler.run();
		
		
		return presetPanel;
	}
	
	private JButton createColorButton(@NonNull ColorSelectionModel model) {
		JButton button = ColorChooserButtons.createColorButton(null, model, getRootPane(), null);
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
	    button.setMargin(new Insets(0, 0, 0, 0));
	    button.setFocusPainted(false);
	    button.setCursor(new Cursor(Cursor.HAND_CURSOR));
	    return button;
	}
	
	private JPanel createSizePanel() {
		JPanel sizePanel = new JPanel();


		sizePanel.setBorder(new TitledBorder(
				new EtchedBorder(
						EtchedBorder.RAISED, 
						null, 
						null), 
				Messages.get(strings[58]), 
				TitledBorder.LEADING, 
				TitledBorder.TOP, 
				null, 
				null));
		sizePanel.setLayout(new MigLayout("", strings[57], strings[48]));
		

			// Size label
			JLabel sizeLabel = new JLabel(Messages.get(strings[25]));
			sizeLabel.setToolTipText(Messages.get(strings[60]));
			sizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			sizePanel.add(sizeLabel, strings[0]);
			
		
			sizeCombo =	new JComboBox<SizePreset>(new DefaultComboBoxModel<SizePreset>(new Vector<>(sizeOptions)));
			
			
			sizeCombo.setToolTipText(Messages.get(strings[21]));
			
		
			
			sizePanel.add(sizeCombo, strings[64]);
			
			
			
			
			// The percent comes from the stored ratio by truncation, e.g. 0.35 becomes 35. The
			// resolved preset is selected before the action listener is attached, so this first
			// selection applies nothing.
			SizePreset selected = new CustomSizePreset(
					settings.getBlur(), 
					(int)(settings.getOpacity()*100f), 
					settings.isShadowEnabled())
					.resolve();
			colorPrefs.setSizePreset(selected);
			 
			sizeCombo.setSelectedItem(selected);
			
			
			sizeCombo.addActionListener(this::onSizeComboChanged);
			
			
			

		//Blur
			JLabel blurLabel = new JLabel(Messages.get(strings[15]));
			blurLabel.setToolTipText(Messages.get(strings[46]));
		sizePanel.add(blurLabel, strings[37]);
		
		//Blur slider
		blurSlider = new JSlider(2, MAX_SIZE);
		ComponentFactory.setSliderUi(blurSlider, (v -> String.format(strings[40], v)));
		
		
		
		// Slider moves arrive as SpinnerUpdate: the setter re-selects the matching preset and
		// writes settings, but leaves the slider alone.
		blurSlider.addChangeListener(ev->{
			setBlur(blurSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		
		
		blurSlider.setToolTipText(Messages.get(strings[52]));
		
		
		sizePanel.add(blurSlider, strings[54]);
		
		
		
		
				
		
		//end of blur


		//Opacity
		
		//Shadow opacity label
		JLabel lblOpac = new JLabel(Messages.get(strings[9]));
		lblOpac.setToolTipText(Messages.get(strings[49]));
		sizePanel.add(lblOpac, strings[12]);
		lblOpac.setHorizontalAlignment(SwingConstants.LEFT);
		
		
		//create opacity slider
		opacitySlider = new JSlider(-100, 100);
		opacitySlider.setValue(0);
		ComponentFactory.setSliderUi(opacitySlider, (v -> String.format(strings[16], v)));
		opacitySlider.addChangeListener(ev->{
			setOpacity(opacitySlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		opacitySlider.setToolTipText(Messages.get(strings[22]));
		sizePanel.add(opacitySlider, strings[5]);
		//end of opacity

	// Checkbox
		enabledBox = new JCheckBox(Messages.get(strings[56]),settings.isShadowEnabled());
		// Checkbox clicks take the same SpinnerUpdate path as the sliders.
		enabledBox.addActionListener(ev->setShadowEnabled(enabledBox.isSelected(), UpdateSource.SpinnerUpdate));
		sizePanel.add(enabledBox, strings[29]);
		return sizePanel;
	}

	
	private JPanel createDetailPanel() {

		JPanel radiusPanel = new JPanel();


		radiusPanel.setBorder(new TitledBorder(
				new EtchedBorder(
						EtchedBorder.RAISED, 
						null, 
						null), 
				Messages.get(strings[43]), 
				TitledBorder.LEADING, 
				TitledBorder.TOP, 
				null, 
				null));
		radiusPanel.setLayout(new MigLayout("", strings[2], strings[19]));
		
			// Radius label
			JLabel totalRadiusLabel = new JLabel(Messages.get(strings[20]));
			totalRadiusLabel.setToolTipText(Messages.get(strings[13]));
			totalRadiusLabel.setHorizontalAlignment(SwingConstants.LEFT);
			radiusPanel.add(totalRadiusLabel, strings[61]);
			
		
			radiusCombo =	new JComboBox<Params>(new DefaultComboBoxModel<Params>(new Vector<>(radiusOptions)));
			radiusCombo.setToolTipText(Messages.get(strings[8]));
			radiusPanel.add(radiusCombo, strings[33]);
			
			
			
			
			// The preset is found from the stored distance, offset and truncated radius, and is
			// selected before the listener is attached, as in the size panel.
			Params radParams = new RenderParams(
					settings.getDistance(), 
					settings.getOffset(), 
					(int)settings.getRadius())
					.findPreset();
			colorPrefs.setRadiusPreset(radParams);
			 
			radiusCombo.setSelectedItem(radParams);
			
			
			radiusCombo.addActionListener(this::onRadiusComboChanged);
			
			
	

		// Distance label
		JLabel distanceLabel = new JLabel(Messages.get(strings[10]));
		distanceLabel.setToolTipText(Messages.get(strings[35]));
		radiusPanel.add(distanceLabel, strings[24]);
		
		//Distance slider
		strengthSlider = new JSlider(1, MAX_DISTANCE);
		ComponentFactory.setSliderUi(strengthSlider, (v -> String.format(strings[14], v)));
		
		
		
		strengthSlider.addChangeListener(ev->{
			setDistance(strengthSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		
		
		strengthSlider.setToolTipText(Messages.get(strings[7]));
		
		
		radiusPanel.add(strengthSlider, strings[34]);
		
		
		
		
				
		
		//end of distance
		
		
		//Offset
		
		//Offset label
		JLabel offsetLabel = new JLabel(Messages.get(strings[26]));
		offsetLabel.setToolTipText(Messages.get(strings[27]));
		radiusPanel.add(offsetLabel, strings[11]);
		offsetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		
		//create offset slider
		offsetSlider = new JSlider(1, MAX_OFFSET);
		ComponentFactory.setSliderUi(offsetSlider, (v -> String.format(strings[51], v)));
		offsetSlider.addChangeListener(ev->{
			setOffset(offsetSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		offsetSlider.setToolTipText(Messages.get(strings[6]));
		radiusPanel.add(offsetSlider, strings[36]);
		//end of offset
		
		//Spread
		
		//Spread label
		JLabel spreadLabel = new JLabel(Messages.get(strings[63]));
		spreadLabel.setToolTipText(Messages.get(strings[31]));
		radiusPanel.add(spreadLabel, strings[1]);
		
		
		
		//create spread slider
		spreadSlider = new JSlider(1, MAX_SPREAD);
		ComponentFactory.setSliderUi(spreadSlider, (v -> String.format(strings[47], v)));
		spreadSlider.addChangeListener(ev->{
			setSpread(spreadSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		spreadSlider.setToolTipText(Messages.get(strings[55]));
		radiusPanel.add(spreadSlider, strings[4]);
		//end of spread
		
		return radiusPanel;
	}
	
	private void onSizeComboChanged(ActionEvent e) {
		// When a setter re-selects this combo, updating is already false, so the setters called
		// from here return without effect.
		applySizePreset(sizeCombo.getItemAt(sizeCombo.getSelectedIndex()));
	}
	
	private void onRadiusComboChanged(ActionEvent e) {
		applyRadiusPreset(radiusCombo.getItemAt(radiusCombo.getSelectedIndex()));
	}
	
	private void applySizePreset(SizePreset preset) {
		// Each setter runs with ComboUpdate: it writes settings and moves its control, and the
		// slider events this causes are ignored while updating is false.
		setOpacity(preset.getOpacity(), UpdateSource.ComboUpdate);
		setShadowEnabled(preset.isShadowEnabled(), UpdateSource.ComboUpdate);
		setBlur(preset.getBlur(), UpdateSource.ComboUpdate);
		colorPrefs.getSizePreset().resolve();
		
	}
	
	
	private void applyRadiusPreset(Params preset) {
		// The preset's limit, count and level feed spread, offset and distance.
		setSpread(preset.getLimit(), UpdateSource.ComboUpdate);
		setOffset(preset.getCount(), UpdateSource.ComboUpdate);
		setDistance(preset.getLevel(), UpdateSource.ComboUpdate);
		colorPrefs.getRadiusPreset().findPreset();
		
	}
	
	//Synchronization of UI and settings
	
	
	private void setOpacity(int opacity, UpdateSource source) {
		// The flag is false only while a setter runs; a nested call from a listener fired by this
		// setter's own writes returns without doing anything.
		if (updating) {
			updating=false;
			// Slider percent becomes a ratio, e.g. 35 gives 0.35 and -50 gives -0.5.
			float ratio = (float)opacity/100f;
			
			
			
			colorPrefs.setOpacity(opacity);
			// Changing sizePreset also changes the combo's custom entry, since they are the same
			// object.
			sizePreset.setOpacity(opacity);
			// Slider and load updates re-select the preset matching the current values, slider and
			// combo updates write settings, and load and combo updates move the slider; each
			// source therefore updates the two places it did not come from.
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.resolve());
			}
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setOpacity(ratio, true);
			}
			if (source==UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				opacitySlider.setValue(opacity);
			}
			// Re-opened only after all writes, so every listener event they fired was ignored.
			updating=true;
		}
		
		
		
	}
	
	private void setBlur(double value1,  UpdateSource source) {
		if (updating) {
			updating=false;
			Double d = value1;
			// Blur is truncated to an int, e.g. 12.7 gives 12.
			int value = d.intValue();
			sizePreset.setBlur(value);
			colorPrefs.setBlur(value);
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.resolve());
			}
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setBlur(value, true);
			}
			if (source==UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				blurSlider.setValue(value);
			}
			updating=true;
		}
	}
	
	
	private void setShadowEnabled(boolean enabled, UpdateSource source) {
		if (updating) {
			updating=false;
			colorPrefs.setShadowEnabled(enabled);
			sizePreset.setShadowEnabled(enabled);
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.resolve());
			}
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				// Settings store the flag as 1 or 0.
				settings.setShadowEnabled((enabled)? 1: 0, true);
			}
			if (source==UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				enabledBox.setSelected(enabled);
			}
				updating=true;
		}
	}
	
	
	
	private void setDistance(int distance, UpdateSource source) {
		if (updating) {
			updating=false;
			colorPrefs.setDistance(distance);
			radiusPreset.setLevel(distance);
			// Same source rules as setOpacity, applied to the detail combo and radiusPreset.
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				radiusCombo.setSelectedItem(radiusPreset.findPreset());
			}
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setDistance(distance, true);
			}
			if (source==UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				strengthSlider.setValue(distance);
			}
			updating=true;
		}
	}
	
	private void setOffset(int offset,  UpdateSource source) {
		if (updating) {
			updating=false;
			colorPrefs.setOffset(offset);
			radiusPreset.setCount(offset);
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				radiusCombo.setSelectedItem(radiusPreset.findPreset());
			}
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setOffset(offset, true);
			}
			if (source==UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				offsetSlider.setValue(offset);
			}
			updating=true;
		}
	}
	
	
	
	private void setSpread(int spread, UpdateSource source) {
		if (updating) {
			updating=false;
			colorPrefs.setSpread(spread);
			radiusPreset.setLimit(spread);
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				radiusCombo.setSelectedItem(radiusPreset.findPreset());
			}
			if (source==UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setSpread(spread, true);
			}
			if (source==UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				spreadSlider.setValue(spread);
			}
			updating=true;
		}
	}
	
	
	
	private void storeColors(Color c1, Color c2) {
		// Colors go to the shared application color preferences, not to the panel's own colorPrefs
		// or to settings.
		AppContext.getInstance().getColorPrefs().setColors(c1, c2);
		
	}
	
	
	public static boolean isSupported(String[] args) {
		return false;
	}
	
	public void loadSettings()  {
		try {
			
			updating=true;
			// The property is cast to double; a value of another type makes the cast throw, and
			// the catch logs that at debug level and stops loading.
			double blur = (double) settings.getProperties().getValue(strings[53]);
			settings.setBlurAmount(blur, false);
			// GUIUpdate pushes each stored value into the sliders, checkbox and combos without
			// writing it back to settings.
			setBlur(settings.getBlur(), UpdateSource.GUIUpdate);
			setShadowEnabled(settings.isShadowEnabled(), UpdateSource.GUIUpdate);
			setOffset(settings.getOffset(), UpdateSource.GUIUpdate);
			setDistance(settings.getDistance(), UpdateSource.GUIUpdate);
			setSpread((int)settings.getSpread(), UpdateSource.GUIUpdate);
			
			// Opacity goes through the slider instead, so its listener calls setOpacity as a
			// SpinnerUpdate, which also writes the ratio back; e.g. 0.349 gives 34 and is stored
			// as 0.34.
			int opac = (int)(settings.getOpacity()*100.0);
			opacitySlider.setValue(opac);
		}catch(Exception e) {
			Log.logger.debug(Log.stackTraceToString(e));
			return;
		}
		finally {
			// Reset even when a setter throws part-way, which would otherwise leave updating false
			// and block every later update.
			updating=true;
		}
	}
	
	
	
}
