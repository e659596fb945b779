package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import edit.ValueListener;
import geom.Vector3;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("nls")
public class AdjustablePanel extends JPanel {

	static {
		// Decodes the string table.
		String[] table = new String[57];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 55;
		boolean secondPass = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 121;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				// the next character holds the length of the following chunk
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPass) {
				break;
			}
			// the remaining strings come from a second data block with another key
			secondPass = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 110;
		}
		strings = table;
		MODE_DEFAULT = table[40];
		MODE_ROTATE = table[45];
		MODE_TRANSLATE = table[0];
		locked = false;
		lockAction = new LockAction(null);
	}
	
	private static final long serialVersionUID = 1L;

	private static final String[] strings;

	private JPanel controlPanel;
	
	private boolean updating = false;
	
	public final static String MODE_TRANSLATE;
	public final static String MODE_ROTATE;
	public final static String MODE_DEFAULT;
	
	public static final int STEP_UP = 1;
	public static final int STEP_DOWN = 2;
	
	private String mode = MODE_TRANSLATE;
	private int level = 1;
	private EventBus owner;

	private final EventListenerList listeners = new EventListenerList();
	
	public void addValueListener(ValueListener l) {
		listeners.add(ValueListener.class, l);
	}
	
	public void removeValueListener(ValueListener l) {
		listeners.remove(ValueListener.class, l);
	}
	
	public ValueListener[] getValueListeners() {
		return listeners.getListeners(ValueListener.class);
	}
	
	public ValueModel model;
	
	private JButton increaseButton;
	private JButton decreaseButton;
	
	private int inset = 1;
	private double scale = 1.0;
	private JPanel modePanel;
	private JToggleButton firstToggle;
	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private JPanel labelPanel;
	private JLabel valueLabel;
	private final Handle unitKind;
	private Callback callback = AppContext.getDefaultCallback();

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	public Callback getCallback() {
		return callback;
	}
	
	/**
	 * May be null.
	 */
	public Double getConvertedValue() {

		Quantity l = model.getQuantity();
		
		switch (unitKind) {
		case TRANSLATE:
			l = l.convertTo(Units.METRE);
			break;
		case ROTATE:
			l = l.convertTo(AngleUnits.RADIAN);
			break;
		}
		
		if (l != null) {
			double d = l.doubleValue();
			
			return Double.valueOf(d);
		}
		
		return null;
	}
	
	public double getScale() {
		return scale;
	}	
	
	public AdjustablePanel(
			EventBus owner, 
			String keyDefault, 
			int defaultResolution,
			int inset,
			Handle kind) {

		super();
		
		setBorder(null);

		unitKind = kind;

		this.owner = owner;
		
		try {
			
			controlPanel = new JPanel();
			
			setLayout(new MigLayout(strings[24], strings[52], strings[46]));
			setPreferredSize(new Dimension(159, 86));
			controlPanel.setLayout(new MigLayout(strings[42], strings[25], strings[35]));
			
			add(controlPanel, strings[54]);
			
			decreaseButton = new JButton("");
			decreaseButton.setIcon(IconLoader.load(strings[29], strings[19], 16));
			decreaseButton.setMargin(new Insets(0, this.inset, 0, this.inset));
			decreaseButton.addActionListener(e -> adjustValue(-1));

			modePanel = new JPanel();
			controlPanel.add(modePanel, strings[11]);
			modePanel.setLayout(new MigLayout(strings[42], strings[17], strings[8]));
			
			String path = strings[22];
			lockToggle = new JToggleButton("");

			lockToggle.setToolTipText(new Messages(strings[50]).toString());
			lockToggle.setSelected(false);
			lockToggle.setOpaque(true);
			lockToggle.setMargin(new Insets(0, 0, 0, 0));
			lockToggle.setContentAreaFilled(true);
			lockToggle.setBorderPainted(true);
			lockToggle.setIcon(IconLoader.load(path , strings[33], 24));
			lockToggle.setSelectedIcon(IconLoader.load(path , strings[26], 24));
			modePanel.add(lockToggle, strings[49]);
			lockToggle.addActionListener(lockAction);
			lockToggle.setSelected(locked);
			
			firstToggle = new JToggleButton("");
			firstToggle.setSelected(true);
			mode = MODE_TRANSLATE;
			modeGroup.add(firstToggle);
			firstToggle.setIcon(IconLoader.load(path, strings[18], 24));
			firstToggle.setSelectedIcon(IconLoader.load(path, strings[30], 24));
			firstToggle.setToolTipText(strings[37]);
			firstToggle.setMargin(new Insets(0, 0, 0, 0));
			firstToggle.setBorderPainted(false);
			firstToggle.setOpaque(true);
			firstToggle.setContentAreaFilled(false);
			
			firstToggle.addActionListener(e -> {
					mode = strings[28];
					updateLabel();
			});
			
			modePanel.add(firstToggle, strings[38]);
			
			secondToggle = new JToggleButton("");
			modeGroup.add(secondToggle);
			secondToggle.setIcon(IconLoader.load(path, strings[23], 24));
			secondToggle.setSelectedIcon(IconLoader.load(path, strings[41], 24));
			secondToggle.setToolTipText(strings[53]);
			secondToggle.setMargin(new Insets(0, 0, 0, 0));
			secondToggle.setBorderPainted(false);
			secondToggle.setFocusPainted(true);
			secondToggle.setOpaque(true);
			secondToggle.setContentAreaFilled(false);
			secondToggle.addActionListener(e -> {
					mode = strings[9];
					updateLabel();
			});

			modePanel.add(secondToggle, strings[15]);
			
			thirdToggle = new JToggleButton("");
			modeGroup.add(thirdToggle);
			thirdToggle.setIcon(IconLoader.load(path, strings[39], 24));
			thirdToggle.setSelectedIcon(IconLoader.load(path, strings[27], 24));
			thirdToggle.setToolTipText(strings[16]);
			thirdToggle.setMargin(new Insets(0, 0, 0, 0));
			thirdToggle.setBorderPainted(false);
			thirdToggle.setFocusPainted(true);
			thirdToggle.setOpaque(true);
			thirdToggle.setContentAreaFilled(false);
			
			thirdToggle.addActionListener(e -> {
					mode = strings[55];
					updateLabel();
			});

			modePanel.add(thirdToggle, strings[2]);
			
			controlPanel.add(decreaseButton, strings[51]);
			
			ActiveSession.getSession();
			
			initModel(1f);
			
			increaseButton = new JButton("");
			increaseButton.addActionListener(e -> adjustValue(STEP_UP));
			increaseButton.setMargin(new Insets(0, this.inset, 0, this.inset));
			increaseButton.setIcon(IconLoader.load(strings[13], strings[31], 16));
			controlPanel.add(increaseButton, strings[48]);

			labelPanel = new JPanel();
			controlPanel.add(labelPanel, strings[44]);
			labelPanel.setLayout(new MigLayout(strings[42], strings[6], strings[47]));
			
			valueLabel = new JLabel("");
			labelPanel.add(valueLabel, strings[14]);
			
			LocaleRegistry.addObserver(this::onModelChanged, 
					DimensionKind.LENGTH.getObservable());
			LocaleRegistry.addObserver(this::onModelChanged, 
					DimensionKind.ANGLE.getObservable());
			
			updateLabel();

			addHierarchyListener(e -> {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && 
						isShowing()) {
					lockToggle.setSelected(locked);
				}
			});
			
		} catch (Exception e) {
			Log2.log.debug( Log2.stackTrace(e) );
		}
	}

	/**
	 * Sets the text displayed in the ValueModel's text fields,
	 * WITHOUT modifying the values.
	 */
	public void refreshFields(Observable o1, Object o2) {
		
		Component[] cc = model.getEditorComponent().getComponents();
		
		for (Component c : cc) {
			if (c instanceof JTextField) {
				JTextField jt = (JTextField) c;
				
				jt.setText(model.getQuantity().getValue().format());
			}
		}
	}
	
	/**
	 * Rebuilds the value control and updates the label.
	 */
	public void onModelChanged(Observable o1, Object o2) {
		
		controlPanel.remove(model.getComponent());
		
		float value = model.getQuantity().getValue().floatValue();
		
		initModel(value);
		updateLabel();
	}
	
	private void initModel(float value) {
		
		if (unitKind == Handle.TRANSLATE) {
			
			model = DocumentBinder.createModel(
					BindingType.LENGTH, 
					Units.getDefault(), 
					value,
					strings[10], 
					null);

			LocaleRegistry.addObserver(
					this::refreshFields, DimensionKind.LENGTH.getObservable());

		} 
		
		if (unitKind == Handle.ROTATE) {

			model = DocumentBinder.createModel(
					BindingType.ANGLE, 
					AngleUnits.getDefault(), 
					value, 
					strings[7], 
					null);
			
			LocaleRegistry.addObserver(
					this::refreshFields, DimensionKind.ANGLE.getObservable());
		}
		
		ValueSpinner p1 = (ValueSpinner) model.getEditorComponent();
		p1.addChangeListener(new ValueChangeHandler(this));
		controlPanel.add(model.getEditorComponent(), strings[3]);
	
	}
	
	public void updateLabel() {
		String prefix = "";
		final Handle kind = ActiveDocument.getInstance().mode;
		switch (kind) {
		case TRANSLATE:
			prefix = strings[5];
			break;
		case ROTATE:
			prefix = strings[20];
			break;
		default:
			break;
		}
		
		Quantity l = model.getQuantity();
		String key = strings[56];
		String prec = Localizer.get(key);
		String str = strings[21] + prec + strings[1];
		String plain = mode.replace(strings[43], "");
		String label = String.format( str, l.getValue().format(), plain );

		valueLabel.setText( label ); 
		setToolTipText(
				new Messages( prefix, l.getUnit().name()).toString()
		);
	}
	
	public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
		   return ((JSpinner.DefaultEditor)editor).getTextField();
		} else {
		   System.err.println(strings[36]
                            + spinner.getEditor().getClass()
                            + strings[32]);
		   return null;
		}
	}
	
	public void adjustValue(int direction) {
		
		CurveEditor ck = owner.getCurveEditor();
		if (ck == null) {
			return;
		}
		
		EditContext cn = EditContext.current();
		if (cn == null) {
			return;
		}
		
		ActiveDocument doc = ActiveDocument.getInstance();
		
		MapView map = ActiveSession.getMapView();
		if (map == null) {
			return;
		}
		
		Log2.log.debug(strings[4] + map.getTitle());
		Log2.log.debug(strings[12] + 
				(ActiveSession.getSession() != null ? 
						ActiveSession.getSession().describe() : ""));
		
		Vector3 z = null;
		
		Handle kind = doc.mode;
		if (kind == Handle.DEFAULT) {
			return;
		}
		
		CurveData cd = ck.getCurveData();
		
		if (mode.equals(MODE_TRANSLATE)) {
			z = new Vector3(cd.getTranslateAxis());
			z.negate();
		} else if (mode.equals(MODE_ROTATE)) {
			z = new Vector3(cd.getRotateAxis());
		} else if (mode.equals(MODE_DEFAULT)) {
			z = new Vector3(cd.getDefaultAxis());
		}
	
		if (z == null) {
			return;
		}
		
		if (!map.canEdit(kind, null)  ) {
			return;
		}
		
		Double move = getConvertedValue();
		if (move == null) {
			return;
		}
				
		ck.prepare(map, kind, doc.getSelectedObject());
		
		ck.move(map, z, move.doubleValue() * direction, cn);
		CurveEditor.apply(map, cn.getTarget(), true);
	}
	
	@SuppressWarnings("unused")
	void fireChange() {
		
		try {

			// Prevent re-entrant notification
			if (!updating) {
				updating = true;

				// Notify everybody that may be interested. 
				ValueEvent e = null;
				ValueListener[] ll = getValueListeners();

				for (ValueListener l : ll) {
					if (e == null) {
						// Create the event lazily
						e = new ValueEvent(this);
					}
					l.valueChanged(e);
				}

				updating = false;
			}

		} catch (Exception e) {
			Log2.log.error(strings[34] +
					e.getMessage());
		}

		updating = false;
	}
	
	private JToggleButton lockToggle;

	public static boolean locked;

	private static Action lockAction;
}
