package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends AbsenceEditor implements KeyHandler, MouseListener {

	HashMap<String, Context2> itemsByName = new HashMap<String, Context2>();
	private HashMap<String, Page3> sourcesByName = new HashMap<String, Page3>();
	ValueComparePanel primaryItem = null;
	ValueComparePanel secondaryItem = null;
	private List<SceneObject> entries;
	JComboBox itemCombo;
	JComboBox nameCombo = null;
	
	private JTextField filterField;
	private JComboBox sortCombo;
	private JComboBox groupCombo;
	JTextField nameField2;
	private String[] itemNames;
	JComboBox fieldCombo;
	JComboBox valueCombo;
	HashMap<String, Item> fieldsByName = new HashMap<String, Item>();
	HashMap<String, Item> valuesByName = new HashMap<String, Item>();
	JComboBox leftCombo;
	JComboBox rightCombo;
	ToggleRow leftRule;
	ToggleRow rightRule;
	ToggleRow topRule;
	ToggleRow bottomRule;
	ToggleRow startRule;
	ToggleRow endRule;
	JButton addButton = null;
	
	JComboBox modeCombo = null;
	ValueComparePanel selectedItem = null;
	ValueComparePanel pendingItem = null;
	private AbsenceEditor parentPanel = null;
	JTextField ownerField = null;
	JCheckBox enabledBox;
	JButton editButton;
	JButton deleteButton;
	JLabel statusLabel;
	JLabel hintLabel;
	JCheckBox optionalBox;
	JRadioButton altRadio = null;
	JPanel formPanel;
	
	private JCheckBox toggleBox;
	JPanel actionPanel;
	AbsenceEditor subDialog;
	JCheckBox autoBox;
	private static final String[] strings5;
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new SettingsLauncher());
	}

	@Override
	public HashMap<String, Context2> getRecordCache() { // 获取记录缓存
		return itemsByName;
	}
	
	public HashMap<String, Page3> getSourcesByName() {
		return sourcesByName;
	}
	
	@Override
	public List<Callback> getItems() {
		return session.getCallbacks();
	}
	
	public SettingsPanel(String title, MainWindow5 provider, Context2 timesheet) {
		super(title, provider, timesheet);
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings5[46], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings5[5], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		build();
	}
	
	private void setAllEnabled() { // 以全部选项显示子对话框
		showSubDialog(true, true, true, true, true, true);
	}
	
	final void showSubDialog(boolean delete, boolean add, boolean edit, boolean move, boolean lock, boolean delegate) { // 显示子对话框
		AbsenceEditor dialog = new OptionsEditor(this, strings5[48], provider, timesheet, delete, add, edit, move, lock, delegate);
		dialog.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
				null), strings5[53], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		dialog.sectionPanel.remove(dialog.listPanel);
		dialog.build();
		dialog.setVisible(true);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void buildOptionsPanel() { // 构建选项面板
		formPanel = new JPanel();
		formPanel.setLayout(new MigLayout("", strings5[16], strings5[1]));
		optionsPanel.add(formPanel, strings5[54]);
		
		toggleBox = new JCheckBox(strings5[2]);
		optionsPanel.add(toggleBox, strings5[6]);
		
		actionPanel = new ActionPanel(this);
		toggleBox.addActionListener(new ToggleBoxListener(this));
		actionPanel.setLayout(new MigLayout("", strings5[43], strings5[11]));
		populateCombos();
		buildOptionalControls(true);
		addCloseButton();
	}

	private void addCloseButton() { // 添加关闭按钮
		JButton closeButton = new JButton(strings5[66]);
		closeButton.addActionListener(new CloseButtonListener(this));
		optionsPanel.add(closeButton, strings5[73]);
	}

	private void populateCombos() {// 填充组合框
		
		entries = null;
		if (session != null) {
			entries = session.getSceneObjects();
		}
		itemNames = null;
		if (employee.getContexts().size() > 0) {
			itemNames = new String[employee.getContexts().size() - 1];
		}
		Iterator iterator = employee.getContexts().iterator(); 
		int counter = 0;
		while (iterator.hasNext()) {
			Context2 dept = (Context2) ((Keyframe2) iterator.next());
			if (dept != timesheet) {
				dept.getSceneObject();
				itemNames[counter] = dept.getName();
				itemsByName.put(dept.getName(), dept);
				counter++; // 计数器加1
			}
		}
		
		
		JLabel nameLabel = null;
		if (itemNames != null && itemNames.length > 0) {
			nameCombo =  new JComboBox<String>(itemNames);
		} else {
			nameCombo = new JComboBox<String>();
		}

		nameLabel = new JLabel(strings5[19]);
		formPanel.add(nameLabel, strings5[52]);
		nameField2 = new JTextField();
		nameField2.setText(""); // 设置文本框文本
		nameField2.setColumns(10);
		formPanel.add(nameField2, strings5[28]);
		
		JLabel itemLabel = new JLabel(strings5[17]);
		formPanel.add(itemLabel, strings5[51]);

		if (itemNames != null && itemNames.length > 0) {
			itemCombo = new JComboBox<String>(itemNames); // 新建组合框
		} else {
			itemCombo = new JComboBox<String>(); // 新建空组合框
		}
		
		itemCombo.addActionListener(new ItemComboListener(this));
		formPanel.add(itemCombo, strings5[0]); // 添加组合框
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings5[43], strings5[11]));

		JLabel label = new JLabel(strings5[56]);
		formPanel.add(label, strings5[40]);
		autoBox = new JCheckBox(strings5[27], true);
		formPanel.add(autoBox, strings5[60]);
		autoBox.addActionListener(new AutoBoxListener(this, panel));

		JButton addCodeButton = new JButton(strings5[4]);
		addCodeButton.addActionListener(new AddCodeListener(this));
		panel.add(addCodeButton, strings5[28]);
		JButton deleteCodeButton = new JButton(strings5[49]);
		deleteCodeButton.addActionListener(new DeleteCodeListener(this));
		panel.add(deleteCodeButton, strings5[12]);
	}
	
	private void buildOptionalControls(boolean enabled) {

		Consumer<MapView> dSource = f -> {
			if (f instanceof Graphic) {
				Graphic record = (Graphic) f;
				session.getHandler().handle(record, this);
			} else if (f instanceof DetailedRow) {
				DetailedRow record = (DetailedRow) f;
				session.getHandler().handle(record, this);
			}
		};
		
		optionalBox = new JCheckBox(strings5[65]);
		if (AppFlags.MY4D_EXTENDED.isEnabled()) { 
			JLabel extendedLabel = new JLabel(strings5[63]);
			extendedLabel.setEnabled(enabled);
			actionPanel.add(extendedLabel,  strings5[70]);
			JButton notifyButton = new JButton(strings5[7]);
			notifyButton.addActionListener(event -> {
				setAllEnabled();
			});
			
			
			notifyButton.setEnabled(enabled);
			actionPanel.add(notifyButton, strings5[18]);
			JRadioButton syncRadio = new JRadioButton(strings5[44]);
			syncRadio.setMnemonic(KeyEvent.VK_B);
			syncRadio.setActionCommand(strings5[10]);
			syncRadio.setSelected(true);
			syncRadio.addActionListener(new SyncRadioListener(this));
			syncRadio.setEnabled(enabled);
			actionPanel.add(syncRadio, strings5[3]);
			altRadio = new JRadioButton(strings5[58]);
			altRadio.setMnemonic(KeyEvent.VK_C);
			altRadio.setActionCommand(strings5[15]);
			altRadio.addActionListener(new AltRadioListener(this));
			altRadio.setEnabled(enabled);
			actionPanel.add(altRadio, strings5[61]);
			
			ButtonGroup bGroup = new ButtonGroup();
			bGroup.add(syncRadio);
			bGroup.add(altRadio);
			String[] elements = new String[] {strings5[8]};
			
			if (elements != null && elements.length > 0) {
				modeCombo = new JComboBox<String>(elements);
			} else {
				modeCombo = new JComboBox<String>();
			}
			
			modeCombo.setEnabled(false);
			modeCombo.addActionListener(new ModeComboListener(this));
			actionPanel.add(modeCombo, strings5[13]);
			subDialog = new SourceEditor(this, strings5[64],
					provider, timesheet, dSource);
			subDialog.optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
					null), strings5[69], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			subDialog.sectionPanel.remove(subDialog.listPanel);
			subDialog.build();
			subDialog.setVisible(false);
			addButton = new JButton(strings5[21]);
			addButton.setEnabled(false);
			
			addButton.addActionListener(new AddButtonListener(this));
			actionPanel.add(addButton, strings5[59]);
			
			optionalBox = new JCheckBox(strings5[22]);
			optionalBox.addActionListener(new OptionalBoxListener(this));
			optionalBox.setEnabled(enabled);
			actionPanel.add(optionalBox, strings5[23]);
			statusLabel = new JLabel(strings5[14]);
			
			
			statusLabel.setVisible(false);
			statusLabel.setEnabled(false);
			statusLabel.setEnabled(enabled);
			actionPanel.add(statusLabel, strings5[39]);
			SceneObject source = timesheet.getSceneObject();
			List fields = null;
			
			if (source != null) {
				fields = source.getFields();
			}
			String[] fieldNames = null;
			if (fields != null) {
				fieldNames = new String[fields.size()];
				int index= 0;
				Iterator iterator = fields.iterator(); 
				while (iterator.hasNext()) {
					Item item = (Item) iterator.next();
					fieldNames[index] = item.getName();
					fieldsByName.put(item.getName(), item);
					index++;
				}
			}
			
			if (fieldNames != null && fieldNames.length > 0) {
				fieldCombo = new JComboBox<String>(fieldNames);
			} else {
				fieldCombo = new JComboBox<String>();
			}
			
			fieldCombo.setVisible(false);
			fieldCombo.setEnabled(false);
			fieldCombo.setEnabled(enabled);
			actionPanel.add(fieldCombo, strings5[33]);
			
			if (source instanceof MapView) {
				MapView mediaSource = (MapView) source;
				editButton = new JButton(strings5[71]);
				editButton.addActionListener(new EditButtonListener(this, dSource, mediaSource));
				
				editButton.setVisible(false);
				editButton.setEnabled(false);
				editButton.setEnabled(enabled);
				actionPanel.add(editButton, strings5[26]);
			}
			hintLabel = new JLabel(strings5[31]);

			hintLabel.setVisible(false);
			hintLabel.setEnabled(false);
			hintLabel.setEnabled(enabled);
			actionPanel.add(hintLabel, strings5[55]);
			String itemName = (String) itemCombo.getSelectedItem();
			Context2 dept = itemsByName.get(itemName);
			SceneObject source2 = null;
			if (dept != null) {
				source2 = dept.getSceneObject();
			}
			
			List fields2 = null;
			
			if (source2  != null) {
				fields2 = source2 .getFields();
			}
			String[] valueNames = null;
			if (fields2 != null) {
				valueNames = new String[fields2.size()];
				int index= 0;
				Iterator iterator = fields2.iterator();
				while (iterator.hasNext()) {
					Item item = (Item) iterator.next();
					valueNames[index] = item.getName();
					valuesByName.put(item.getName(), item);
					index++;
				}
			}
			
			if (valueNames != null && valueNames.length > 0) {
				valueCombo = new JComboBox<String>(valueNames);
			} else {
				valueCombo = new JComboBox<String>();
			}
			
			
			valueCombo.setVisible(false);
			valueCombo.setEnabled(false);
			valueCombo.setEnabled(enabled);
			actionPanel.add(valueCombo, strings5[62]);
			deleteButton = new JButton(strings5[37]);
			deleteButton.setVisible(false);
			deleteButton.setEnabled(false);
			deleteButton.addActionListener(new DeleteButtonListener(this, dSource));
			deleteButton.setEnabled(enabled);
			actionPanel.add(deleteButton, strings5[30]);
		}
	}

	@Override
	protected Object[] columnNames() { // 列名
		return new Object[] { strings5[45], strings5[67], strings5[35], strings5[34], strings5[9], strings5[29], strings5[72], strings5[38], strings5[32] };
	}

	@Override
	protected void loadRows() { // 加载行
		if (timesheet.getRecords().size() > 0) {
			for (Iterator iterator = timesheet.getRecords().iterator(); iterator.hasNext();) {
				RecordEntry wRecord = (RecordEntry) iterator.next();
				tableModel.addRow(new Object[] { wRecord.getCode(), wRecord.getDescription(), wRecord.getContext() != null ? wRecord.getContext().getName() : "", strings5[41], strings5[20], strings5[20], FormUtils.formatDuration(wRecord.getDuration()), DateFormats.format(new Date(wRecord.getStartTime()), strings5[50]), DateFormats.format(new Date(wRecord.getEndTime()), strings5[47]) });
			}
		}
	}

	@Override
	protected void attachListeners() { // 添加监听器
		table.addMouseListener(new TableMouseHandler(this));
	}
	
	@Override
	protected void buildActionButtons() { // 构建动作按钮
		JButton addSourceButton = new JButton(strings5[42]);
		addSourceButton.addActionListener(new AddSourceListener(this));
		buttonPanel.setLayout(new MigLayout("", strings5[36], strings5[25]));
		buttonPanel.add(addSourceButton, strings5[24]);
		JButton addRuleButton = new JButton(strings5[57]);
		addRuleButton.addActionListener(new AddRuleListener(this));
		buttonPanel.add(addRuleButton, strings5[68]);
	}

	
	static {
		// 解码字符串表：两段数据，按长度前缀分块，每块逐字符异或
		final String[] result = new String[74];
		int recordCount = 0;
		String string = "";
		int length = string.length();
		char ch = '\u0014';
		int key = 124;
		int i = -1;
		boolean lastBlock = false;
		while (true) {
			i++;
			final char[] array = string.substring(i, i + ch).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 64;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 64;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 10;
						break;
				}
				array[n] = (char) (array[n] ^ (key ^ mask));
				n++;
			} while (n < array.length);
			result[recordCount++] = new String(array).intern();
			if ((i += ch) < length) {
				ch = string.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			string = "";
			length = string.length();
			ch = '\u0005';
			key = 117;
			i = -1;
		}
		strings5 = result;
	}

}
