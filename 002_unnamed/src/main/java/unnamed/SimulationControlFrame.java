/*
 * A Swing window that moves a scene object and its child hierarchy with sliders built from the
 * subject's toggle values, plus an optional timeline slider. The constructor builds nested
 * MigLayout panels, creates one slider per enabled toggle, adds the time slider when the subject
 * has an entity, and ends with resetSliders. resetSliders centres the sliders and calls applyView,
 * which builds a transform from the pivot, offset and scale fields projected through the session
 * solver. applyView applies that transform to the object and then to its children through
 * applyToChildren, which calls itself for each level. Captions and layout constraints come from a
 * static string table filled when the class loads.
 */
package unnamed;

import calendar.Settings3;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.Matrix42;
import geom.Point4;
import geom.Transform;
import geom.Vector3;
import net.miginfocom.swing.MigLayout;
import simulation.BoundingBox;

/**
 * Window with transform controls for a scene object.
 */
public class SimulationControlFrame extends JFrame
{
	private JPanel contentPanel;
	private JPanel controlsPanel;
	private JPanel actionPanel;
	private JPanel parametersPanel;
	private JPanel timelinePanel;
	
	/**
	 * Controller taken from the MainWindow5 passed in, so that argument must be non-null once the
	 * subject check passes.
	 */
	Settings3 viewer;
	/**
	 * Context whose scene object, children, toggles and dates drive the window; with a null
	 * subject the constructor returns before anything is built.
	 */
	Context2 subject;
	
	// The view transform
	Vector3 pivot = new Vector3();
	/**
	 * Each is set to the midpoint of the slider whose toggle label matches in createParamSlider;
	 * applyView reads pivot, offset and scale instead.
	 */
	double firstParam = 0;
	double secondParam = 0;
	double thirdParam = 0;
	Vector3 scale = VectorMath.unitScale();	
	double offset = 0;
	double fourthParam = 0;
	double fifthParam = 0;
	double sixthParam = 0;
	
	// The sliders
	private JSlider firstSlider;
	private JSlider secondSlider;
	private JSlider thirdSlider;
	private JSlider fourthSlider;
	private JSlider fifthSlider;
	private JSlider sixthSlider;
	private JSlider timeSlider;

	/**
	 * C'tor
	 * 
	 * @param viewer
	 */
	public SimulationControlFrame(MainWindow5 viewer, Context2 subject)
	{
		if (subject == null)
			return;
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("",
				labelStrings[23], 
				labelStrings[16]));
		
		setAlwaysOnTop(true);
		
		this.viewer = viewer.getController();
		this.subject = subject;
		
		// Both buttons and the name label need this object; if it is null, only the empty content
		// pane is set up.
		SceneObject obj = this.subject.getSceneObject();
		if (obj == null)
			return;
		
		if (this.subject == null)
			return;
		
		controlsPanel = new JPanel();
		controlsPanel.setLayout(new MigLayout("",
				labelStrings[14], 
				labelStrings[8]));
		contentPanel.add(controlsPanel, labelStrings[11]);
		
		actionPanel = new JPanel();
		actionPanel.setLayout(new MigLayout("",
				labelStrings[14], 
				labelStrings[5]));
		actionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labelStrings[1], TitledBorder.CENTER,  TitledBorder.TOP, null, null));
		controlsPanel.add(actionPanel, labelStrings[11]);
		
		JLabel l = new JLabel(labelStrings[30]);
		actionPanel.add(l, labelStrings[18]);
		
		l = new JLabel(obj.getLabel());
		actionPanel.add(l, labelStrings[0]);
		
		JButton b = new JButton(labelStrings[17]);
		// Sets the object back to an identity transform using the object's own properties, then
		// passes it to MainWindow5.handleEntry.
		b.addActionListener(e ->
		{
			Transform viewTransform = new Transform();
			viewTransform.setIdentity();
			obj.applyTransform(viewTransform, obj.getProperties(), true, true, true);			
			MainWindow5.handleEntry(obj);
		});
		actionPanel.add(b, labelStrings[21]);
		
		b = new JButton(labelStrings[9]);
		b.addActionListener(e ->
		{
			resetSliders();
		});
		actionPanel.add(b, labelStrings[28]);
		
		parametersPanel = new JPanel();
		parametersPanel.setLayout(new MigLayout("",
				labelStrings[14], 
				labelStrings[5]));
		parametersPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labelStrings[26], TitledBorder.CENTER,  TitledBorder.TOP, null, null));
		controlsPanel.add(parametersPanel, labelStrings[3]);
		
        ToggleValues pivotXToggle = this.subject.getToggles().first;
        ToggleValues pivotYToggle = this.subject.getToggles().second;
        ToggleValues pivotZToggle = this.subject.getToggles().third;
        
        ToggleValues fourthToggle = this.subject.getToggles().fourth;
        ToggleValues fifthToggle = this.subject.getToggles().fifth;
        ToggleValues sixthToggle = this.subject.getToggles().sixth;

		// Shared row counter: each created slider takes the current count for its layout
		// constraints and then increments it. Enabled sliders therefore fill consecutive rows; if
		// the first toggle is disabled, the second slider gets row 0.
		ProgressMonitor monitor = new ProgressMonitor(0);
		
		// Create the param sliders
		firstSlider = createParamSlider(pivotXToggle, monitor);
		secondSlider = createParamSlider(pivotYToggle, monitor);
		thirdSlider = createParamSlider(pivotZToggle, monitor);
		
		fourthSlider = createParamSlider(fourthToggle, monitor);
		fifthSlider = createParamSlider(fifthToggle, monitor);
		sixthSlider = createParamSlider(sixthToggle, monitor);
		
		timelinePanel = new JPanel();
		timelinePanel.setLayout(new MigLayout("",
				labelStrings[14], 
				labelStrings[5]));
		timelinePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				labelStrings[2], TitledBorder.CENTER,  TitledBorder.TOP, null, null));
		controlsPanel.add(timelinePanel, labelStrings[10]);
		
		// Reads the subject's properties and writes them back before the time slider is built;
		// without an entity there is no time slider.
		if (this.subject.getEntity() != null)
		{
			PropertyMap props = this.subject.getProperties();
			this.subject.setProperties(props);
			timeSlider = createTimeSlider();
		}
		
		// prepare always runs, but finish runs only when an entity exists.
		this.subject.prepare();
		
		if (this.subject.getEntity() != null)
			this.subject.finish();	
		
		// Runs last so every slider exists and the first view is applied once the UI is complete.
		resetSliders();
	}

	/**
	 * Resets all of the sliders and the view
	 */
	@Deprecated
	private void resetSliders()
	{
		// Reset all of the sliders
		pivot.set(0.0F, 0.0F, 0.0F);
		// Midpoint with integer division: min -50 and max 150 give 50, and min 0 and max 5 give 2.
		// Because JSlider.setValue fires change listeners when the value changes, listeners may
		// run before the final applyView below.
		offset = 0;
		if (firstSlider != null)
			firstSlider.setValue((firstSlider.getMaximum() + firstSlider.getMinimum()) / 2);
		if (secondSlider != null)
			secondSlider.setValue((secondSlider.getMaximum() + secondSlider.getMinimum()) / 2);
		if (thirdSlider != null)
			thirdSlider.setValue((thirdSlider.getMaximum() + thirdSlider.getMinimum()) / 2);
		if (fourthSlider != null)
			fourthSlider.setValue((fourthSlider.getMaximum() + fourthSlider.getMinimum()) / 2);
		if (fifthSlider != null)
			fifthSlider.setValue((fifthSlider.getMaximum() + fifthSlider.getMinimum()) / 2);
		if (sixthSlider != null)
			sixthSlider.setValue((sixthSlider.getMaximum() + sixthSlider.getMinimum()) / 2);
		if (timeSlider != null)
			timeSlider.setValue(0);

		// Uses the subject's properties and applies the transform to the object itself.
		applyView(true, true);
	}
	
	/**
	 * Create the time slider
	 */
	private JSlider createTimeSlider()
	{
		JSlider slider = null;
		
		JLabel label = new JLabel(labelStrings[7]);
		timelinePanel.add(label, labelStrings[20]);
		
		// The slider counts whole seconds from the start date. A span of 3,600,000 ms gives a
		// maximum of 3600 with major ticks every 360.
		long start = subject.getStartDate().getTimeInMillis();
		long end = subject.getEndDate().getTimeInMillis();
		long lentgh = (end - start) / 1000;
		
		slider = new JSlider(SwingConstants.HORIZONTAL, (int) 0, (int) lentgh, 0);
		// The listener receives the start time in milliseconds along with this frame.
		slider.addChangeListener(new TimeChangeListener(this, start));
		
		slider.setMajorTickSpacing((int) lentgh / 10);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		
		timelinePanel.add(slider, labelStrings[6]);
				
		return slider;
	}
	
	/**
	 * Create the slider for this parameter
	 */
	@Deprecated
	private JSlider createParamSlider(ToggleValues value, ProgressMonitor monitor)
	{
		// The flags only decide whether label matching stops at the first match.
		int[] flags = AbsenceEditor.getFlags();
		JSlider slider = null;
		
		// Check if the toggle is enabled
		if (value.enabled && value.subEnabled)
		{
			// Add a label
			JLabel label = new JLabel(value.label);
			parametersPanel.add(label, labelStrings[27] + monitor.getCount() + labelStrings[19]);
			
			// Should be calculated based on min/max
			int init = (int) (value.value1 + value.value2) / 2;
			
			slider = new JSlider(SwingConstants.HORIZONTAL, (int) value.value1, (int) value.value2,  init);
			
			// Init params to a default value
			initParams:
			{
				// These ifs are chained without else. With non-null flags the block exits at the
				// first match; with null flags every matching label is checked and assigned.
				if (value.label.equals(labelStrings[29])) {
					firstParam =  init;
					if (flags != null) break initParams;
				} if (value.label.equals(labelStrings[13])) {
					secondParam =  init;
					if (flags != null) break initParams;
				} if (value.label.equals(labelStrings[12])) {
					thirdParam =  init;
					if (flags != null) break initParams;
				} if (value.label.equals(labelStrings[32])) {
					fourthParam =  init;
					if (flags != null) break initParams;
				} if (value.label.equals(labelStrings[31])) {
					fifthParam =  init;
					if (flags != null) break initParams;
				} if (value.label.equals(labelStrings[4])) {
					sixthParam =  init;
				}
			}
			
			slider.addChangeListener(new ParamChangeListener(this, init, value));
			
			// value3 sets the major tick spacing, truncated to int.
			slider.setMajorTickSpacing((int) (value.value3));
			slider.setPaintTicks(true);
			slider.setPaintLabels(true);
			parametersPanel.add(slider, labelStrings[24] + monitor.getCount() + labelStrings[25]);
			
			monitor.setCount(monitor.getCount() + 1);
		}
		return slider;
	}
	
	/**
	 * Set the view transform based on the pivot point
	 */
	@Deprecated
	void applyView(boolean applyToObject, boolean applyTransform)
	{
		CameraSolver controller = ActiveSession.getSolver();
		
		// Calculate the object space pivot point
		Vector3 objspace = controller.project(pivot, true);
		Vector3 objscale = controller.project(new Vector3(1.0, 1.0, 1.0), true);
		objscale.x = Math.abs(objscale.x);
		objscale.y = Math.abs(objscale.y);
		objscale.z = Math.abs(objscale.z);
		
		// Calculate the view transform
		Matrix42 pivotTransform = new Matrix42();
		pivotTransform.setIdentity();
		
		Transform viewTransform = AngleUtil.buildTransform(objspace.x, objspace.y, objspace.z, 
				offset, scale.x, scale.y, scale.z, 
						pivotTransform.m03, pivotTransform.m13, pivotTransform.m23, objscale.x, objscale.y, objscale.z);
		
		// Apply the transform
		SceneObject obj = subject.getSceneObject();
		if (obj == null)
			return;
		
		// With applyTransform the subject's properties are used; otherwise the object's own
		// properties are used.
		PropertyMap map = null;
		if (applyTransform)
			map = subject.getProperties();
		else
			map = obj.getProperties();
		
		obj.applyTransform(viewTransform, map, true, applyToObject, true);
	    // Built after the object is transformed and passed to the children as parentExtra.
	    Transform parentTransform = new Transform(Context2.wrap(map, obj));
	    
		applyToChildren(subject, viewTransform, parentTransform, applyToObject);
	}
	
	/**
	 * Apply the supplied view transform to all of the children of the provided subject
	 * 
	 * @param subject
	 * @param viewTransform
	 */
	@Deprecated
	private void applyToChildren(Context2 subject, Transform viewTransform, Transform parentExtra, boolean applyToObject)
	{
		// Locked children far from the parent's bounds are skipped only when these flags are
		// non-null.
		int[] flags = AbsenceEditor.getFlags();
		ArrayList<Context2> children = subject.getChildren();
		if (children != null && children.size() > 0)
		{
	    	// The parent's bounds are read once and used for every child's distance check.
	    	BoundingBox boundingBox = subject.getSceneObject().getBounds();
			Transform t = new Transform();
			
			for (Context2 child : children)
			{
				// Check if the child is locked and warn if it is
				Lockable lockable = (Lockable) child.getComponents()[0];
				
				boolean locked = lockable.isLocked();
				SceneObject childObj = child.getSceneObject();
				if (locked)
				{
					// Skip locked children that are too far away from the parent bounds
					Point4 center = childObj.getBounds().getCenter();
					if (boundingBox.distanceTo(center.x, center.y, center.z) > 0.1 && flags != null)
						continue;
					
					// Asks the user whether to unlock the child. Whatever the answer, the
					// transform below is still applied to this child.
					if (lockable.isLocked())
					{
						int result = JOptionPane.showConfirmDialog(
								this, labelStrings[22],
								labelStrings[15], JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION)
							lockable.setLocked(false);
					}
				}
				
				// t is reused across children, so it is reset first. It becomes parentExtra × view
				// × inverse(parentExtra), which expresses the view transform in the parent's
				// frame.
				t.setIdentity();
				PropertyMap map = childObj.getProperties();
				Transform parentTransform = new Transform(Context2.wrap(map, childObj));
				t.mul(parentExtra);
				t.mul(viewTransform);
				
				Transform invertedParentExtra = new Transform(parentExtra);
				invertedParentExtra.invert();
				if (invertedParentExtra != null)
					t.mul(invertedParentExtra);
				
				// Grandchildren receive t before this child's own transform is multiplied in.
				// parentExtra is passed on unchanged, so every level works in the top-level
				// parent's frame.
				applyToChildren(child, t, parentExtra, applyToObject);
				t.mul(parentTransform);
				childObj.applyTransform(t, map, applyToObject, true);
			}
		}
	}
	
	private static final String[] labelStrings;

	// Decodes the label table: each part is a run of length-prefixed chunks,
	// the first chunk's length being given separately
	static {
		// The table has 33 slots. In each part, the first chunk's length comes from firstLengths;
		// after that, the character at the current position gives the next chunk's length and is
		// skipped. A part ends when the position reaches its length.
		String[] decoded = new String[33];
		int count = 0;
		String[] parts = { "", "" };
		int[] firstLengths = { 14, 10 };
		for (int part = 0; part < parts.length; part++) {
			String encoded = parts[part];
			int length = encoded.length();
			int chunk = firstLengths[part];
			int pos = 0;
			while (true) {
				decoded[count++] = decodeLabel(encoded.substring(pos, pos + chunk));
				pos += chunk;
				if (pos >= length)
					break;
				chunk = encoded.charAt(pos);
				pos++;
			}
		}
		labelStrings = decoded;
	}

	private static String decodeLabel(String encoded)
	{
		// Each character is XORed with 71 XOR a key chosen by position modulo 7, so positions 0
		// and 7 share a key. Since XOR is its own inverse, the same routine would also re-encode.
		// The result is interned.
		char[] chars = encoded.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 7) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 48;
					break;
				case 4:
					key = 100;
					break;
				case 5:
					key = 21;
					break;
				default:
					key = 73;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (71 ^ key));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
}
