/*
 * Shows a dialog for editing one scene object's placement, options and group, and writes the edits
 * back into a Context2 model. The constructor stores the model and its target, calls build() so
 * the overridden panel builders create the input rows, toggle rows and group selector, and then
 * fills those widgets from the model. The position row shows the translation of the solver's
 * transform multiplied by the model offset, and the result row adds the solver's position for the
 * model's name. Save parses the widgets back into an offset, a STRUCTURE entry holding the
 * difference, an optional page and six toggle values, then hides the dialog.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;
import schedule.Entry;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;

public class ObjectPropertiesPanel extends AbsenceEditor {

	private JPanel panel;
	/**
	 * The scene object being edited; buildInputPanel reads its name and transform, so it must be
	 * set before build() runs.
	 */
	SceneObject target = null;
	/**
	 * Property map of the target, passed to applyTransform whenever the reset button writes an
	 * identity transform.
	 */
	PropertyMap targetMatrix = null;
	private Context2 model = null;
	public HashMap<String, Page3> getChoices() {
		return choices;
	}

	/**
	 * Maps each session page name to its Page3; a repeated name overwrites the earlier entry, so
	 * lookups by name return the last page with that name.
	 */
	private HashMap<String, Page3> choices = new HashMap<String, Page3>();
	/**
	 * Solver transform multiplied by an object transform; both buildInputPanel and the constructor
	 * recompute it, and its translation column (m03, m13, m23) feeds the text fields.
	 */
	private Matrix4f matrix = null;
	private ToggleRow rowA = null;
	private ToggleRow rowB = null;
	private ToggleRow rowC = null;
	private ToggleRow rowD = null;
	private ToggleRow rowE = null;
	private ToggleRow rowF = null;

	private ValueComparePanel positionInputs;
	private ValueComparePanel resultLabels;
	private ChoiceControls selection;

	public ObjectPropertiesPanel(MainWindow5 session, Context2 oldModel) {

		super(strings4[26], session, null);
		this.model = oldModel;
		// Without a model the constructor stops before setting borders or calling build(), so no
		// rows are created.
		if (model == null)
			return;

		EtchedBorder inputBorder
			= new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null);
		inputPanel.setBorder(new TitledBorder(inputBorder, strings4[1], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		EtchedBorder optionsBorder
			= new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null);
		optionsPanel
			.setBorder(new TitledBorder(optionsBorder, strings4[37], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		EtchedBorder listBorder
			= new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null);
		listPanel
			.setBorder(new TitledBorder(listBorder, strings4[33], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// The target must be known before build(), because buildInputPanel reads its name and
		// transform.
		this.target = oldModel.getTarget();
		if (target == null)
			return;

		// Filled before build() so the save handler can append to the session's model list.
		pendingModels = this.session.getModels();

		this.targetMatrix = target.getProperties();

		build();

		// The offset is applied on the right: the solver transform is multiplied by the offset, so
		// the offset is expressed in the solver's frame.
		Matrix4f camTran = oldModel.getOffset();
		CameraSolver docTran = ActiveSession.getSolver();
		if (camTran != null) {

			Log2.logger.error(strings4[40]);
			Matrix4d tmp = CameraSolver.computeTransform(docTran, true);
			matrix = new Matrix4f(tmp);
			matrix.mul(camTran);
		}

		if (camTran != null) {

			// Only the translation column is shown, each value cut to three decimals; rotation and
			// scale in the matrix are not displayed.
			positionInputs.xField.setText("" + TimeFormat.truncate3(matrix.m03));
			positionInputs.yField.setText("" + TimeFormat.truncate3(matrix.m13));
			positionInputs.zField.setText("" + TimeFormat.truncate3(matrix.m23));
		} else {
			positionInputs.xField.setText("");
			positionInputs.yField.setText("");
			positionInputs.zField.setText("");
		}

		// Position the solver gives for this model's name; its components are added to the
		// displayed translation. For example, m03 = 1.5 and rel.x = -0.25 put 1.25 in the result
		// field.
		Point3f rel = docTran.getPosition(oldModel.getName(), true);

		resultLabels.xField.setText("" + TimeFormat.truncate3(matrix.m03 + rel.x));
		resultLabels.yField.setText("" + TimeFormat.truncate3(matrix.m13 + rel.y));
		resultLabels.zField.setText("" + TimeFormat.truncate3(matrix.m23 + rel.z));

		// Each delta label gets an extra prefix string only when its component is zero or
		// positive; x uses a different prefix entry than y and z.
		resultLabels.xDeltaLabel.setText(strings4[8] + (rel.x >= 0 ? strings4[5] : "") + TimeFormat.truncate3(rel.x) + "");
		resultLabels.yDeltaLabel.setText(strings4[34] + (rel.y >= 0 ? strings4[20] : "") + TimeFormat.truncate3(rel.y)
			+ "");
		resultLabels.zDeltaLabel.setText(strings4[4] + (rel.z >= 0 ? strings4[20] : "") + TimeFormat.truncate3(rel.z)
			+ "");

		// The six toggle values map one-to-one onto rowA to rowF in this order; save reads them
		// back in the same order.
		ToggleValues a = oldModel.getToggles().first;
		ToggleValues b = oldModel.getToggles().second;
		ToggleValues c = oldModel.getToggles().third;
		ToggleValues d = oldModel.getToggles().fourth;
		ToggleValues e = oldModel.getToggles().fifth;
		ToggleValues f = oldModel.getToggles().sixth;

		TimeFormat.applyToggleState(a, rowA);
		TimeFormat.applyToggleState(b, rowB);
		TimeFormat.applyToggleState(c, rowC);
		TimeFormat.applyToggleState(d, rowD);
		TimeFormat.applyToggleState(e, rowE);
		TimeFormat.applyToggleState(f, rowF);

		// An existing group checks and enables the selector and preselects the group by name,
		// matching what the checkbox listener would do.
		if (oldModel.getGroup() != null) {
			selection.enabledBox.setSelected(true);
			selection.selectedModel = oldModel.getGroup();
			selection.choiceBox.setSelectedItem(oldModel.getGroup().getName());
			selection.enabledBox.setEnabled(true);
			selection.choiceBox.setEnabled(true);
			selection.applyButton.setEnabled(true);
		}

	}

	@Override
	protected void buildInputPanel() {
		JLabel label1 = new JLabel(strings4[0]);
		inputPanel.add(label1, strings4[25]);

		JLabel label = new JLabel(target.getName());
		inputPanel.add(label, strings4[32]);

		// Button that resets the target's transform to identity
		JButton resetNameBtn = new JButton(strings4[18]);
		resetNameBtn.addActionListener(event -> {

			Matrix4d m = new Matrix4d();
			m.setIdentity();
			// Writes the identity through applyTransform with all three flags set, then
			// handleEntry passes the target to MainWindow5 so the change is taken up.
			target.applyTransform(m, targetMatrix, true, true, true);
			MainWindow5.handleEntry(target);
		});
		inputPanel.add(resetNameBtn, strings4[9]);
		Matrix4f camTran = target.getTransformMatrix();
		CameraSolver docTran = ActiveSession.getSolver();
		// The same counter is passed to both addValueRow calls, so the result row continues from
		// wherever the position row left it.
		AtomicInteger index = new AtomicInteger(1);

		if (camTran != null) {
			Log2.logger.error(strings4[42]);
			Matrix4d tmp = CameraSolver.computeTransform(docTran, true);
			matrix = new Matrix4f(tmp);
			matrix.mul(camTran);
		}

		positionInputs = TimeFormat.addValueRow(inputPanel, strings4[38], "", matrix, index, false);
		positionInputs.bindListeners();
		positionInputs.setVisibleAll(true);
		positionInputs.setEnabledAll(true);

		JButton writeBtn = new JButton(strings4[44]);
		writeBtn.addActionListener((ActionEvent event) -> {

			// Float.parseFloat throws NumberFormatException on empty or non-numeric text, so the
			// button does nothing further until all three fields hold numbers.
			Point3f r = docTran.getPosition(Float.parseFloat(positionInputs.xField.getText()),
				Float.parseFloat(positionInputs.yField.getText()),
				Float.parseFloat(positionInputs.zField.getText()), true);
			Matrix4f m = new Matrix4f();
			m.setIdentity();

			m.m03 = (float) r.x;
			m.m13 = (float) r.y;
			m.m23 = (float) r.z;

			MainWindow5.handleEntry(target);
		});
		inputPanel.add(writeBtn, strings4[22]);

		// Recomputes the combined matrix before the result row is built, so both rows start from
		// the same transform.
		if (camTran != null) {
			Log2.logger.error(strings4[40]);
			Matrix4d tmp = CameraSolver.computeTransform(docTran, true);
			matrix = new Matrix4f(tmp);
			matrix.mul(camTran);
		}

		resultLabels = TimeFormat.addValueRow(inputPanel, strings4[28], strings4[29], matrix, index, true);
		resultLabels.bindListeners();
		resultLabels.setVisibleAll(true);
		resultLabels.setEnabledAll(true);
		// Linked only after both rows exist, because setOther needs the result row.
		positionInputs.setOther(resultLabels);
	}

	@Override
	protected void buildOptionsPanel() {
		JLabel label = new JLabel(strings4[36]);
		optionsPanel.add(label, strings4[14]);

		JLabel label3 = new JLabel(strings4[43]);
		optionsPanel.add(label3, strings4[46]);

		JLabel label4 = new JLabel(strings4[41]);
		optionsPanel.add(label4, strings4[30]);

		rowA = TimeFormat.addToggleRow(optionsPanel, strings4[6], 1, "", "", "", false, true);
		rowB = TimeFormat.addToggleRow(optionsPanel, strings4[21], 2, "", "", "", false, true);
		rowC = TimeFormat.addToggleRow(optionsPanel, strings4[45], 3, "", "", "", false, true);
		rowD = TimeFormat.addToggleRow(optionsPanel, strings4[7], 4, "", "", "", false, true);
		rowE = TimeFormat.addToggleRow(optionsPanel, strings4[3], 5, "", "", "", false, true);
		rowF = TimeFormat.addToggleRow(optionsPanel, strings4[23], 6, "", "", "", false, true);
	}

	@Override
	protected void buildTable() {
		selection = buildSelectionControls();
	}

	@Override
	protected void buildActionButtons() {
		// Add buttons to save or cancel the dialog
		JButton saveButton = new JButton(strings4[16]);
		saveButton.addActionListener((ActionEvent event) -> {

			// Name and target are set before the fields are parsed, so if parsing throws, these
			// two changes stay while the offset, entry and toggles are left unchanged.
			model.setName(target.getName());
			model.setTarget(target);

			float x1 = Float.parseFloat(positionInputs.xField.getText());
			float y1 = Float.parseFloat(positionInputs.yField.getText());
			float z1 = Float.parseFloat(positionInputs.zField.getText());

			float x2 = Float.parseFloat(resultLabels.xField.getText());
			float y2 = Float.parseFloat(resultLabels.yField.getText());
			float z2 = Float.parseFloat(resultLabels.zField.getText());

			Log2.logger.error(strings4[39]);
			// The offset is a pure translation: identity rotation with the input field values in
			// the translation column.
			Matrix4f pos = new Matrix4f();
			pos.setIdentity();
			pos.m03 = x1;
			pos.m13 = y1;
			pos.m23 = z1;

			model.setOffset(pos);

			// The entry stores result minus input per axis; an input x of 1 with a result x of 3
			// gives diff.x = 2.
			Point3f diff = new Point3f(x2 - x1, y2 - y1, z2 - z1);
			Entry item = new Entry(EntryType.STRUCTURE, "", 0L, diff.x, diff.y, diff.z, false, "", true);
			model.addItem(item);

			// The chosen page is added only while the checkbox is ticked; the combo selection
			// alone has no effect on save.
			if (selection.enabledBox.isSelected()) {

				model.addPage(selection.selectedModel);
			}

			ToggleValues a = model.getToggles().first;
			ToggleValues b = model.getToggles().second;
			ToggleValues c = model.getToggles().third;
			ToggleValues d = model.getToggles().fourth;
			ToggleValues e = model.getToggles().fifth;
			ToggleValues f = model.getToggles().sixth;

			TimeFormat.readToggleRow(rowA, a);
			TimeFormat.readToggleRow(rowB, b);
			TimeFormat.readToggleRow(rowC, c);
			TimeFormat.readToggleRow(rowD, d);
			TimeFormat.readToggleRow(rowE, e);
			TimeFormat.readToggleRow(rowF, f);

			// The model is appended only when the session cannot find the target yet, which keeps
			// an already listed object from being added twice.
			if (session.find(target) == null) {
				pendingModels.add(model);
			}
			this.setVisible(false);
		});
		buttonPanel.setLayout(new MigLayout("", strings4[24], strings4[10]));
		buttonPanel.add(saveButton, strings4[2]);

		JButton exitBtn = new JButton(strings4[27]);
		exitBtn.addActionListener(event -> {

			// Cancelling only hides the dialog after a yes answer; nothing entered is written to
			// the model.
			int result = JOptionPane.showConfirmDialog(this, strings4[35],
				strings4[12], JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				this.setVisible(false);
			}
		});
		buttonPanel.add(exitBtn, strings4[19]);

	}

	private ChoiceControls buildSelectionControls() {
		ChoiceControls result = new ChoiceControls();
		// The flags array only decides how the copy loop runs and which combo box is kept; its
		// contents are never read here.
		int[] flags = AbsenceEditor.getFlags();
		List<Page3> models = null;
		if (session != null) {
			models = session.getSessions();
		}

		String[] choiceStrings = null;
		if (models != null) {

			// Fills the name array and the choices map in list order, so a combo index matches the
			// page's position in the list.
			choiceStrings = new String[models.size()];
			int i = 0;
			// The flag decides whether the bounds check runs before the first item
			boolean checkBounds = flags != null;
			// Alternates between a bounds test and copying one page, so each copy is followed by a
			// test of the next index.
			while (true) {
				if (checkBounds) {
					if (i >= models.size()) {
						break;
					}
					checkBounds = false;
				} else {
					Page3 tmp = models.get(i);
					choiceStrings[i] = tmp.getName();
					choices.put(tmp.getName(), tmp);
					i++;
					checkBounds = true;
				}
			}
		}

		// The combo built from the names is kept only when names exist and flags is non-null;
		// every other path falls through and replaces it with an empty combo box.
		setupBox: {
			if (choiceStrings != null && choiceStrings.length > 0) {

				result.choiceBox = new JComboBox<>(choiceStrings);
				if (flags != null) {
					break setupBox;
				}
			}

			result.choiceBox = new JComboBox<>();
		}

		result.choiceBox.setEnabled(false);
		// Each selection change looks its name up in choices, so selectedModel follows the visible
		// item.
		result.choiceBox.addActionListener(event -> {

			String value = (String) result.choiceBox.getSelectedItem();
			result.selectedModel = choices.get(value);
		});

		result.applyButton = new JButton(strings4[13]);
		result.applyButton.setEnabled(false);
		result.enabledBox = new JCheckBox(strings4[17], false);
		// The checkbox enables the combo and apply button together and refreshes selectedModel, so
		// ticking it without choosing an item still selects the current entry.
		result.enabledBox.addActionListener(event -> {

			JCheckBox source = (JCheckBox) event.getSource();
			result.choiceBox.setEnabled(source.isSelected());
			result.applyButton.setEnabled(source.isSelected());

			String value = (String) result.choiceBox.getSelectedItem();
			result.selectedModel = choices.get(value);
		});
		listPanel.add(result.enabledBox, strings4[15]);
		listPanel.add(result.choiceBox, strings4[11]);

		// Opens a MainWindow4 window for the chosen page, and does nothing when the selected name
		// has no mapped page.
		result.applyButton.addActionListener((event) -> {

			String selectedName = (String) result.choiceBox.getSelectedItem();
			Page3 m = choices.get(selectedName);
			if (m == null)
				return;
			MainWindow4 cb = new MainWindow4(session, m);
			cb.frame.setVisible(true);

		});
		listPanel.add(result.applyButton, strings4[31]);

		return result;
	}

	/**
	 * Shared with the session; the save handler appends to this list.
	 */
	private List<Context2> pendingModels;
	private static final String[] strings4;
	// Decodes the XOR-obfuscated string table
	static {
		// The table holds exactly 47 entries, filled in order by resultIndex.
		final String[] result = new String[47];
		int resultIndex = 0;
		String encoded = "";
		int end = "".length();
		int delta = 6;
		int keyIndex = -1;
		outer: for (;;) {
			int segmentKey = 98;
			keyIndex += 1;
			// Each segment starts at the character after keyIndex; delta, read from the character
			// that follows each finished segment, gives the next segment's length.
			String part = encoded.substring(keyIndex, keyIndex + delta);
			int nextSegment = -1;
			for (;;) {
				int segment = nextSegment;
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int key = segmentKey;
				boolean checkDone = charCount > 1;
				for (;;) {
					if (checkDone) {
						if (charCount <= charIndex) {
							String decoded = (new String(chars)).intern();
							switch (segment) {
								case 0:
									result[resultIndex++] = decoded;
									keyIndex += delta;
									if (keyIndex < end) {
										delta = encoded.charAt(keyIndex);
										break;
									}
									// After the last segment of the second pass, the table is
									// published to strings4 and the whole loop ends.
									strings4 = result;
									break outer;
								default:
									result[resultIndex++] = decoded;
									keyIndex += delta;
									if (keyIndex < end) {
										delta = encoded.charAt(keyIndex);
										continue outer;
									}
									encoded = "";
									end = "".length();
									delta = 13;
									keyIndex = -1;
									break;
							}

							segmentKey = 125;
							keyIndex += 1;
							part = encoded.substring(keyIndex, keyIndex + delta);
							nextSegment = 0;
							break;
						}
						checkDone = false;
						continue;
					}

					int mixKey = key;
					int position = charIndex;
					for (;;) {
						// Each character is XORed with the segment key mixed with one of seven
						// values chosen by the character's index modulo 7.
						chars[position] ^= ((mixKey ^ ((charIndex % 7) == (0) ? 76
							: ((charIndex % 7) == (1) ? 80
								: ((charIndex % 7) == (2) ? 12
									: ((charIndex % 7) == (3) ? 45
										: ((charIndex % 7) == (4) ? 67
											: ((charIndex % 7) == (5) ? 50
												: 93))))))) & 0xFFFF);

						charIndex += 1;
						if (key != 0) {
							checkDone = true;
							break;
						}
						mixKey = key;
						position = key;
					}
				}
			}
		}
	}
}
