package unnamed;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.AxisAngle4d;

import geometry.ClipPlane;
import geometry.Vector3;
import launch.AppLauncher;

public class AxisAngleFrame extends JFrame {

	private JPanel contentPanel;
	private JTextField pathField;
	private JTextField targetX;
	private JTextField targetY;
	private JTextField targetZ;
	private JPanel thirdPanel;
	private JLabel targetLabel;
	private JLabel thirdLabel;
	private JTextField thirdX;
	private JTextField thirdY;
	private JTextField thirdZ;
	private JPanel fourthPanel;
	private JLabel fourthLabel;
	private JTextField fourthX;
	private JTextField fourthY;
	private JTextField fourthZ;
	private JPanel sourcePanel;
	private JLabel sourceLabel;
	private JTextField sourceX;
	private JTextField sourceY;
	private JTextField sourceZ;
	private JPanel vectorsPanel;
	private JButton leftButton;
	private JPanel buttonPanel;
	private JButton rightButton;
	private JPanel actionPanel;
	private JButton actionButton;
	private JButton cancelButton;
	private JPanel lowerPanel;
	private JPanel displayPanel;
	private JLabel displayLabel;
	private JTextField displayX;
	private JTextField displayY;
	private JTextField displayZ;
	private JPanel axisPanel;
	private JLabel axisLabel;
	private JTextField axisX;
	private JTextField axisY;
	private JTextField axisZ;
	private JPanel anglePanel;
	private JLabel angleLabel;
	private JTextField angleField;
	private JLabel pathLabel;
	private JTextField pathValueField;

	private ClipPlane loadedVec = new ClipPlane();
	private Vector3 pointA = new Vector3();
	private Vector3 pointB = new Vector3();
	private Vector3 pointC = new Vector3();
	private ClipPlane displayVec = new ClipPlane();
	private Vector3 axisVec = new Vector3();
	private double angleValue = 0.0;
	private static final String[] STRINGS;

	// Decodes the obfuscated string table: two encoded sources, each split into
	// length-prefixed chunks that are XOR-ed with a rotating key.
	static {
		String[] strings = new String[54];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		outer:
		while (true) {
			int xorKey = 7;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int pos = 0;
				do {
					int key;
					switch (pos % 7) {
						case 0:
							key = 11;
							break;
						case 1:
							key = 113;
							break;
						case 2:
							key = 40;
							break;
						case 3:
							key = 107;
							break;
						case 4:
							key = 24;
							break;
						case 5:
							key = 64;
							break;
						default:
							key = 13;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (xorKey ^ key));
					pos++;
				} while (pos < chars.length);
				String decoded = new String(chars).intern();
				switch (mode) {
					case 0:
						strings[count++] = decoded;
						if ((offset += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(offset);
							break;
						}
						STRINGS = strings;
						break outer;
					default:
						strings[count++] = decoded;
						if ((offset += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(offset);
							continue outer;
						}
						// switch to the second encoded source
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\b';
						offset = -1;
						break;
				}
				xorKey = 1;
				offset++;
				chunk = encoded.substring(offset, offset + chunkLength);
				mode = 0;
			}
		}
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher());
	}

	public AxisAngleFrame() {
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 552);
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(this.contentPanel);
		String[] strings = STRINGS;
		this.contentPanel.setLayout(new MigLayout("", strings[50], strings[47]));

		JLabel lblNewLabel = new JLabel(strings[23]);
		this.contentPanel.add(lblNewLabel, strings[48]);

		pathField = new JTextField();
		this.contentPanel.add(pathField, strings[21]);
		pathField.setColumns(10);
		new ActionBinder(pathField, true, files -> onFilesDropped(files));

		vectorsPanel = new JPanel();
		this.contentPanel.add(vectorsPanel, strings[30]);
		vectorsPanel.setLayout(new MigLayout("", strings[27], strings[33]));

		sourcePanel = new JPanel();
		vectorsPanel.add(sourcePanel, strings[36]);
		sourcePanel.setLayout(new MigLayout(strings[40], strings[4], strings[37]));

		sourceLabel = new JLabel(strings[6]);
		sourcePanel.add(sourceLabel, strings[14]);

		sourceX = new JTextField();
		sourceX.setHorizontalAlignment(SwingConstants.TRAILING);
		sourceX.setColumns(10);
		sourcePanel.add(sourceX, strings[32]);

		sourceY = new JTextField();
		sourceY.setHorizontalAlignment(SwingConstants.TRAILING);
		sourceY.setColumns(10);
		sourcePanel.add(sourceY, strings[42]);

		sourceZ = new JTextField();
		sourceZ.setHorizontalAlignment(SwingConstants.TRAILING);
		sourceZ.setColumns(10);
		sourcePanel.add(sourceZ, strings[0]);

		JPanel targetPanel = new JPanel();
		vectorsPanel.add(targetPanel, strings[12]);
		targetPanel.setLayout(new MigLayout(strings[51], strings[3], strings[35]));

		targetLabel = new JLabel(strings[25]);
		targetPanel.add(targetLabel, strings[52]);

		targetX = new JTextField();
		targetX.setHorizontalAlignment(SwingConstants.TRAILING);
		targetPanel.add(targetX, strings[32]);
		targetX.setColumns(10);

		targetY = new JTextField();
		targetY.setHorizontalAlignment(SwingConstants.TRAILING);
		targetPanel.add(targetY, strings[44]);
		targetY.setColumns(10);

		targetZ = new JTextField();
		targetZ.setHorizontalAlignment(SwingConstants.TRAILING);
		targetPanel.add(targetZ, strings[2]);
		String state = Diagnostics.getMarker();
		targetZ.setColumns(10);

		thirdPanel = new JPanel();
		vectorsPanel.add(thirdPanel, strings[20]);
		thirdPanel.setLayout(new MigLayout(strings[51], strings[3], strings[35]));

		thirdLabel = new JLabel(strings[1]);
		thirdPanel.add(thirdLabel, strings[31]);

		thirdX = new JTextField();
		thirdX.setHorizontalAlignment(SwingConstants.TRAILING);
		thirdX.setColumns(10);
		thirdPanel.add(thirdX, strings[32]);

		thirdY = new JTextField();
		thirdY.setHorizontalAlignment(SwingConstants.TRAILING);
		thirdY.setColumns(10);
		thirdPanel.add(thirdY, strings[44]);

		thirdZ = new JTextField();
		thirdZ.setHorizontalAlignment(SwingConstants.TRAILING);
		thirdZ.setColumns(10);
		thirdPanel.add(thirdZ, strings[2]);

		fourthPanel = new JPanel();
		vectorsPanel.add(fourthPanel, strings[49]);
		fourthPanel.setLayout(new MigLayout(strings[51], strings[3], strings[35]));

		fourthLabel = new JLabel(strings[17]);
		fourthPanel.add(fourthLabel, strings[28]);

		fourthX = new JTextField();
		fourthX.setHorizontalAlignment(SwingConstants.TRAILING);
		fourthX.setColumns(10);
		fourthPanel.add(fourthX, strings[32]);

		fourthY = new JTextField();
		fourthY.setHorizontalAlignment(SwingConstants.TRAILING);
		fourthY.setColumns(10);
		fourthPanel.add(fourthY, strings[44]);

		fourthZ = new JTextField();
		fourthZ.setHorizontalAlignment(SwingConstants.TRAILING);
		fourthZ.setColumns(10);
		fourthPanel.add(fourthZ, strings[2]);

		buttonPanel = new JPanel();
		this.contentPanel.add(buttonPanel, strings[15]);
		buttonPanel.setLayout(new MigLayout("", strings[11], strings[35]));

		leftButton = new JButton("");
		leftButton.setFont(new Font(strings[19], Font.BOLD, 16));
		buttonPanel.add(leftButton, strings[53]);

		rightButton = new JButton("");
		rightButton.setFont(new Font(strings[24], Font.BOLD, 16));
		buttonPanel.add(rightButton, strings[32]);

		actionPanel = new JPanel();
		this.contentPanel.add(actionPanel, strings[38]);
		actionPanel.setLayout(new MigLayout("", strings[16], strings[35]));

		actionButton = new JButton("");
		actionButton.addActionListener(event -> refreshDisplay());
		actionButton.setFont(new Font(strings[24], Font.BOLD, 16));
		actionPanel.add(actionButton, strings[53]);

		cancelButton = new JButton("");
		cancelButton.setFont(new Font(strings[24], Font.BOLD, 16));
		actionPanel.add(cancelButton, strings[32]);

		lowerPanel = new JPanel();
		this.contentPanel.add(lowerPanel, strings[41]);
		lowerPanel.setLayout(new MigLayout("", strings[13], strings[34]));

		displayPanel = new JPanel();
		lowerPanel.add(displayPanel, strings[45]);
		displayPanel.setLayout(new MigLayout("", strings[3], strings[29]));

		displayLabel = new JLabel(strings[8]);
		displayPanel.add(displayLabel, strings[28]);

		displayX = new JTextField();
		displayX.setHorizontalAlignment(SwingConstants.TRAILING);
		displayX.setColumns(10);
		displayPanel.add(displayX, strings[32]);

		displayY = new JTextField();
		displayY.setHorizontalAlignment(SwingConstants.TRAILING);
		displayY.setColumns(10);
		displayPanel.add(displayY, strings[44]);

		displayZ = new JTextField();
		displayZ.setHorizontalAlignment(SwingConstants.TRAILING);
		displayZ.setColumns(10);
		displayPanel.add(displayZ, strings[2]);

		axisPanel = new JPanel();
		lowerPanel.add(axisPanel, strings[5]);
		axisPanel.setLayout(new MigLayout("", strings[3], strings[35]));

		axisLabel = new JLabel(strings[9]);
		axisPanel.add(axisLabel, strings[28]);

		axisX = new JTextField();
		axisX.setHorizontalAlignment(SwingConstants.TRAILING);
		axisX.setColumns(10);
		axisPanel.add(axisX, strings[32]);

		axisY = new JTextField();
		axisY.setHorizontalAlignment(SwingConstants.TRAILING);
		axisY.setColumns(10);
		axisPanel.add(axisY, strings[44]);

		axisZ = new JTextField();
		axisZ.setHorizontalAlignment(SwingConstants.TRAILING);
		axisZ.setColumns(10);
		axisPanel.add(axisZ, strings[2]);

		anglePanel = new JPanel();
		lowerPanel.add(anglePanel, strings[7]);
		anglePanel.setLayout(new MigLayout("", strings[22], strings[35]));

		angleLabel = new JLabel(strings[43]);
		anglePanel.add(angleLabel, strings[28]);

		angleField = new JTextField();
		angleField.setHorizontalAlignment(SwingConstants.TRAILING);
		angleField.setColumns(10);
		anglePanel.add(angleField, strings[32]);

		pathLabel = new JLabel(strings[10]);
		this.contentPanel.add(pathLabel, strings[39]);

		pathValueField = new JTextField();
		pathValueField.setColumns(10);
		this.contentPanel.add(pathValueField, strings[26]);

		if (state == null) {
			Settings5.reset(new String[4]);
		}
	}

	private void onFilesDropped(File[] files) {
		if (files.length > 0) {
			File file = files[0];
			if (file.exists()) {
				String path = file.getAbsolutePath();
				pathField.setText(path);
				loadFile();
			}
		}
	}

	private boolean loadFile() {
		final String path = pathField.getText();
		File file = new File(path);
		if (file.exists()) {
			EntryMetadata entry = new EntryMetadata(file.toPath(), null);
			if (entry != null) {
				loadedVec = ColorUtil.convert(entry.getLoadedVec());
				pointA = ColorUtil.convert(entry.getPointA());
				pointC = ColorUtil.convert(entry.getPointC());
				pointB = ColorUtil.convert(entry.getPointB());

				String[] strings = STRINGS;
				sourceX.setText(String.format(strings[18], loadedVec.x));
				sourceY.setText(String.format(strings[46], loadedVec.y));
				sourceZ.setText(String.format(strings[46], loadedVec.z));

				targetX.setText(String.format(strings[46], pointA.x));
				targetY.setText(String.format(strings[46], pointA.y));
				targetZ.setText(String.format(strings[46], pointA.z));

				thirdX.setText(String.format(strings[46], pointB.x));
				thirdY.setText(String.format(strings[46], pointB.y));
				thirdZ.setText(String.format(strings[46], pointB.z));

				fourthX.setText(String.format(strings[46], pointC.x));
				fourthY.setText(String.format(strings[46], pointC.y));
				fourthZ.setText(String.format(strings[46], pointC.z));
			}
		}
		return true;
	}

	private void refreshDisplay() {
		axisVec.x = 0;
		axisVec.y = 0;
		axisVec.z = 0;

		angleValue = 0.0;

		AxisAngle4d axisAngle = AngleMath.computeAxisAngle(pointA, pointB, pointC);
		if (axisAngle != null) {
			axisVec.x = axisAngle.x;
			axisVec.y = axisAngle.y;
			axisVec.z = axisAngle.z;
			angleValue = axisAngle.angle;
		}

		displayVec = loadedVec;

		String[] strings = STRINGS;
		displayX.setText(String.format(strings[46], displayVec.x));
		displayY.setText(String.format(strings[46], displayVec.y));
		displayZ.setText(String.format(strings[46], displayVec.z));
		angleField.setText(String.format(strings[46], angleValue));
		axisX.setText(String.format(strings[46], axisVec.x));
		axisY.setText(String.format(strings[46], axisVec.y));
		axisZ.setText(String.format(strings[46], axisVec.z));
	}

}
