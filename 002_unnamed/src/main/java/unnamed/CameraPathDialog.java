package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import calendar.Settings3;
import geom.Matrix42;
import geom.Point4;
import geom.Point32;
import net.miginfocom.swing.MigLayout;

public class CameraPathDialog extends OptionDialog {
	
	//Referenced sequence object used for setting values back
	Callback sequence;
	
	//Table properties
	JTable table; 
	DefaultTableModel tableModel;

	//Keyframe object properties
	private ObjectPropertiesPanel2 keyframeEditor = null;
	private List<Context2> keyframes = new ArrayList<Context2>();
	
	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	
	private JTextField zInput = new JTextField();
	private JTextField yInput = new JTextField();
	private JTextField xInput = new JTextField();
	
	private JPanel positionPanel;
	JPanel previewPanel;
	
	private JTextField nameField = new JTextField();

	private Point4 position = new Point4();
	
	public List<Callback> getSequences() {
		return session.getSequenceList();
	}

	private final EventListenerList listeners2 = new EventListenerList();

	private ButtonGroup modeGroup = null;
	private static boolean editMode;
	
	public JRadioButton getSelectedRadio() {
		for (Enumeration<AbstractButton> e = modeGroup.getElements(); e.hasMoreElements();) {
			AbstractButton b = e.nextElement();
			if (b.isSelected())
				return (JRadioButton) b;
		}
		return null;
	}

	public void addSequenceListener(SequenceListener l) {
		for (SequenceListener i : listeners2.getListeners(SequenceListener.class)) {
			if (i == l)
				return;
		}
		listeners2.add(SequenceListener.class, l);
	}

	public void removeSequenceListener(SequenceListener l) {
		listeners2.remove(SequenceListener.class, l);
	}

	public SequenceListener[] getSequenceListeners() {
		return listeners2.getListeners(SequenceListener.class);
	}

	public CameraPathDialog(String dialogTitle,MainWindow5 window, Callback sequence) {
		super(dialogTitle, window, (byte) 6);
		this.sequence = sequence;
		if (this.sequence == null) {
			Matrix42 m = new Matrix42();
			m.setIdentity();
			this.sequence = new Callback(session.getSettings(),
					Integer.toString(getSequences() == null ? 0 : getSequences().size()), "", 0L, m );
			Matrix42 b = new Matrix42();
			b.setIdentity();
			this.sequence.setTransform(b);
		}
		initLayout();
	}

	@Override
	protected void initMiddlePanel() {
		middlePanel = new ToolbarPanel(this, (byte) 7);
		contentPanel.add(middlePanel, strings3[16]);
		populateMiddlePanel();
	}

	@Override
	protected void onOk() {
		okButton.setName(strings3[11]);
		if (sequence.getKeyframes().size() == 0
				&& keyframes.size() == 0 && JOptionPane.showConfirmDialog(this,
						strings3[23], 
						strings3[49],
						JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
			return;
		}
		applyInputs();
		sequence.addKeyframes(keyframes);
		if (!session.getSequenceList().contains(sequence)) {
			if (getSequences() != null) {
				session.addSequence(sequence);
				if (isEditMode()) {
					session.updateSequence(sequence);
				}
			}
		} else {
			session.updateSequence(sequence);
		}
		this.setVisible(false);
	}

	@Override
	protected void onCancel() {
		int Options2Dialog = JOptionPane.showConfirmDialog(this,
				strings3[53],
				strings3[2],
				JOptionPane.YES_NO_OPTION);
		if (Options2Dialog == JOptionPane.YES_OPTION) {
			this.setVisible(false);
		}
	}

	private void applyInputs() {
		sequence.setName(nameField.getText());
		float pointX = Float.parseFloat(xInput.getText());
		float pointY = Float.parseFloat(yInput.getText());
		float pointZ = Float.parseFloat(zInput.getText());
		Point4 w = ActiveSession.getInstance().getSolver().toModel(pointX,pointY,pointZ, true);
		Point32 ww = new Point32(w);
		Matrix42 m = new Matrix42();
		m.setIdentity();
		m.m03 = ww.x;
		m.m13 = ww.y;
		m.m23 = ww.z;
		sequence.setTransform(m);
		for (Keyframe2 p : sequence.getKeyframes()) {
			Context2 r = (Context2) p;
			r.updateTransform();
			r.refresh();
		}
		if ((getSelectedRadio().getText() == strings3[38])) {
			sequence.setType(CameraMode.valueOf(strings3[62]));
			if (!isEditMode()) {
				return;
			}
		}
		sequence.setType(CameraMode.valueOf(strings3[60]));
	}

	public void buildPointsPanel(JPanel parentPanel,JPanel pointsPanel) {
		parentPanel.add(pointsPanel, strings3[15]);
		pointsPanel.setLayout(new MigLayout("", strings3[48], strings3[52]));
		pointsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.WHITE, null), strings3[32], TitledBorder.CENTER,
				TitledBorder.CENTER, null, null));
		JScrollPane scrollPane = new JScrollPane();
		pointsPanel.add(scrollPane, strings3[33]);
		String[] columnData = {
				strings3[14], 
				strings3[56], 
				strings3[44], 
				strings3[70], 
				strings3[9], 
				strings3[28],
				strings3[63], 
				strings3[65] 
		};
		tableModel = new KeyframeTableModel(this, null, columnData);
		if (sequence.getKeyframes().size() > 0) {		
			for (Keyframe2 o : sequence.getKeyframes()) {
				try {
					addRowToTable((Context2) o);
				} catch (Throwable e2) {
					System.out.println(e2.toString());
					continue;
				}
			}
		}
		table = new KeyframeTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new RecordTableMouseListener(this));
	}
	
	public void buildSettingsPanel(JPanel posPanel) {
		posPanel.setLayout(new MigLayout("", strings3[0], strings3[50]));
		posPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.WHITE, null), strings3[40], TitledBorder.CENTER,
				TitledBorder.CENTER, null, null));
		
		positionPanel = new JPanel();
		positionPanel.setLayout(new MigLayout("", strings3[0], strings3[50]));
		posPanel.add(positionPanel, strings3[21]);

		JCheckBox previewCheck = new JCheckBox(strings3[25]);
		posPanel.add(previewCheck, strings3[54]);
		previewCheck.addActionListener(new CheckBoxVisibilityListener(this,
				posPanel));
		
		previewPanel = new PreviewPanel(this);
		previewPanel.setLayout(new MigLayout("", strings3[0], strings3[50]));

		buildNameRow(positionPanel);	
		buildPositionFields(previewPanel, true);
	}

	private void buildNameRow(JPanel posPanel) {
		posPanel.add(new JLabel(strings3[43]), strings3[20]);
		nameField = new JTextField();
		nameField.setText(sequence.getName());
		posPanel.add(nameField, strings3[6]);
		nameField.setColumns(10);
	}

	private void buildPositionFields(JPanel previewPanel, boolean previewVisible) {
		JLabel lblNewLabel = new JLabel(strings3[45]);
		lblNewLabel.setEnabled(previewVisible);
		previewPanel.add(lblNewLabel,strings3[20]);
		
		Matrix42 m = sequence.getTransform();
		Point4 w = new Point4();	
		CameraSolver g = ActiveSession.getInstance().getSolver();
		if (m != null) {
			w = g.toDisplay(m.getM03(),
					m.getM13(), m.getM23(), true);
		}
		position = new Point4(w.x,w.y,w.z);

		xInput.setEnabled(previewVisible);
		previewPanel.add(xInput, strings3[27]);
		xInput.setColumns(10);
		xInput.setText(position.x + "");
		ChangeListener changeListener = event -> {
				position.x = Float.parseFloat(xInput.getText());
				xDisplay.setText(TimeFormat.truncate3(position.x) + "");
				fireSequenceChanged();
		};
		
		UiHelper.addChangeListener(xInput,changeListener);
		

		yInput.setEnabled(previewVisible);
		previewPanel.add(yInput,strings3[46]);
		yInput.setColumns(10);
		yInput.setText(position.y + "");
		ChangeListener changeListener2 = event -> {
				position.y = Float.parseFloat(yInput.getText());
				yDisplay.setText( TimeFormat.truncate3(position.y) + "");
				fireSequenceChanged();
		};
		UiHelper.addChangeListener(yInput,changeListener2);
		
		
		zInput.setEnabled(previewVisible);
		previewPanel.add(zInput,strings3[51]);
		zInput.setColumns(10);
		zInput.setText(position.z + "");
		ChangeListener changeListener3 = event -> {	
			position.z = Float.parseFloat(zInput.getText());
			zDisplay.setText(TimeFormat.truncate3(position.z) + "");
			fireSequenceChanged();
		};
		
		UiHelper.addChangeListener(zInput,changeListener3);		
		
		

		JLabel modeLabel = new JLabel(strings3[7]);
		modeLabel.setEnabled(previewVisible);
		previewPanel.add(modeLabel,strings3[29]);

		JRadioButton camera2DButton = new JRadioButton(strings3[18]);
		JRadioButton camera3DButton = new JRadioButton(strings3[64]);
		if (sequence.getType() == CameraMode.Sequenceur_Camera) {
			camera3DButton.setSelected(true);
			if (!isReadOnly()) {
				camera2DButton.setSelected(true);
			}
		} else {
			camera2DButton.setSelected(true);
		}
		modeGroup = new ButtonGroup();
		modeGroup.add(camera2DButton);
		modeGroup.add(camera3DButton);
		camera2DButton.setEnabled(previewVisible);
		camera3DButton.setEnabled(previewVisible);
		previewPanel.add(camera2DButton,strings3[24]);
		previewPanel.add(camera3DButton,strings3[42]);
	}

	public void buildKeyframeEditor(JPanel settingsPanel,
			JPanel keyframePanel) {
		JPanel editorPanel = new JPanel();
		editorPanel.setLayout(new MigLayout("", strings3[0],
				strings3[50]));
		settingsPanel.add(editorPanel, strings3[35]);	
		keyframeEditor = new ObjectPropertiesPanel2(this, new Context2(
				sequence));
		this.addSequenceListener(keyframeEditor);
		this.addListener((ModelSource) keyframeEditor);
		EventBus.getInstance().addModelListener(keyframeEditor);
		editorPanel.add(keyframeEditor, strings3[61]);
		buildAddButton(editorPanel);
	}

	private void buildAddButton(JPanel keyframePanel) {
		JButton addKeyframe = new JButton(strings3[67]);
		addKeyframe.addActionListener(event -> {
			Context2 r = new Context2(sequence);
			keyframeEditor.applyTo(r);
			r.setOrder(tableModel.getRowCount() + 1 +"");
			addRowToTable(r);
			keyframes.add(r);
		});
		keyframePanel.add(addKeyframe, strings3[29]);
	}

	private void addRowToTable(Context2 r) {
		String order = r.getOrder();
		String name = r.getName();
		String timestamp = r.getObject().getName();
		String type = r.getGroup() != null ? r.getGroup().getName() : "";
		String duration = r.getGroup() != null ? TimeFormat
				.truncate3(r.getGroup().getDuration()) + "" : "";
		String interpolation = r.getInterpolation();
		String easing = r.getEasing();
		String par = r.getParameter() != null ? r.getParameter() : "";
		Object[] a = { order, name, timestamp, type, duration,
				interpolation, easing,par };
		tableModel.addRow(a);
	}
	
	@Override
	
public String buildTitle() {
	String sessionItem = strings3[10];
	String title = strings3[19] 
			+ strings3[55];
	if (sessionItem != null) {
		title += strings3[37] + sessionItem + strings3[31];
	}
	title += strings3[68] 
	+ strings3[1] 
			+ strings3[3]
			+ strings3[8]
			+ strings3[17]
			+ strings3[39] 
			+ strings3[69] 
			+ strings3[36] 
			+ strings3[30]
			+ strings3[47] 
			+ strings3[59] 
			+ strings3[36] 
			+ strings3[66]
			+ strings3[26] 
			+ strings3[34] 
			+ strings3[36] 
			+ strings3[5]
			+ strings3[4] 
			+ strings3[36] 
			+ strings3[22] 
			+ strings3[58] 
			+ strings3[36] 
			+ strings3[12]
			+ strings3[57]
			;
	if (isEditMode()) {
		Checks.check(new int[3]);
	}
	return title;
}

	private void fireSequenceChanged() {
		SequenceEvent k = new SequenceEvent();
		k.put(strings3[13], position);
		for (SequenceListener l : getSequenceListeners()) {
			l.onSequenceC(k);
		}

	}

	private void fireSequenceChangedIfAny() {
		if (getUiListeners()!= null && getUiListeners().length > 0) {
			SequenceEvent k = new SequenceEvent();
			k.put(strings3[41], position);
			for (SequenceListener l : getSequenceListeners()) {
				l.onSequenceC(k);
			}
		}
	}
	
	static Settings3 getController(CameraPathDialog oh) {
		return oh.session;
	}

	public static void setEditMode(boolean f) {
		editMode = f;
	}

	public static boolean isEditMode() {
		return editMode;
	}

	public static boolean isReadOnly() {
		return !isEditMode();
	}
	
private static final String[] strings3;

	// Decodes the string table: two encoded blocks of length-prefixed chunks, each chunk XOR-masked
	static {
		String[] decoded = new String[71];
		int count = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0006', 'M' };
		int[] blockKeys = { 46, 91 };
		int[] mask = { 117, 42, 8, 66, 15, 119, 106 };
		for (int b = 0; b < blocks.length; b++) {
			String block = blocks[b];
			int length = block.length();
			char chunkLength = firstLengths[b];
			int pos = 0;
			while (true) {
				char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
				int j = 0;
				do {
					chars[j] = (char) (chars[j] ^ (blockKeys[b] ^ mask[j % 7]));
					j++;
				} while (j < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= length) {
					break;
				}
				chunkLength = block.charAt(pos);
				pos++;
			}
		}
		strings3 = decoded;
	}
	
static {
	editMode = false;

}
}
