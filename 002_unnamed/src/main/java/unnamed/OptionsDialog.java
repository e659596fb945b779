package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog{
	// CHECKSTYLE:OFF
	ActionListener escapeListener = e -> close();
	private final JPanel contentPanel = new JPanel();
	private static final long serialVersionUID = 1L;
	private ExportSettings2 settings;

	public ExportSettings2 getSettings() {
		return settings;
	}

	private JCheckBox flagF;
	private JCheckBox flagG;
	private JCheckBox flagK;
	private JPanel optionsPanel;
	private JPanel sizePanel;
	private JSpinner spinnerY;
	private JCheckBox flagX;
	private JCheckBox flagL;
	private JCheckBox flagM;
	private JCheckBox flagP;
	private JCheckBox flagS;
	private JSpinner spinnerT;
	private JCheckBox flagPa;
	private JSpinner spinnerPa;
	private JCheckBox flagW;
	private JCheckBox flagD;
	private JCheckBox flagQ;
	private JCheckBox flagO;
	private JCheckBox flagR;
	private JCheckBox flagN;
	private JCheckBox flagH;
	private JTextField textJ;
	private JLabel colorLabel;
	private JCheckBox flagZ;
	private JCheckBox flagE;
	private JPanel angleGroupPanel;
	private JRadioButton radioAngleNeg;
	private JRadioButton radioAngleZero;
	private JLabel angleLabel;
	private JRadioButton radioAnglePos;
	private JRadioButton radioAngleHalf;
	private final ButtonGroup angleGroup = new ButtonGroup();
	private JCheckBox flagA;
	private JSpinner spinnerBB;
	private JCheckBox flagCc;
	private JSpinner spinnerC;
	private JLabel spinnerLabel;
	private JSpinner spinnerU;
	private JCheckBox flagC;
	private JLabel sizeLabel;
	private JSpinner spinnerMax;
	private JCheckBox flagB;
	private JCheckBox flagT;
	private JSpinner spinnerUnused;

	public OptionsDialog(final Window parent) {
		super(parent, ModalityType.APPLICATION_MODAL);
		final String[] guardState = FlowGuard.state();
		settings = new ExportSettings2();
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		addComponentListener(new BoundsListener(this));
		rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, stringTable[0]);
		contentPanel.setLayout(new MigLayout(stringTable[23], stringTable[141], stringTable[61]));
		{
			optionsPanel = new JPanel();
			optionsPanel.setBorder(
					new TitledBorder(UIManager.getBorder(stringTable[59]), stringTable[4], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			contentPanel.add(optionsPanel, stringTable[8]);
			optionsPanel.setLayout(new MigLayout("", stringTable[119], stringTable[129]));
			{
				flagD = new JCheckBox(stringTable[65]);
				flagD.setToolTipText(stringTable[18]);
				flagD.addActionListener(arg0 -> {
					final String[] listenerGuardState = FlowGuard.state();
					settings.flagDSelected = flagD.isSelected();
					flagF.setEnabled(!settings.flagDSelected);
					flagG.setEnabled(!settings.flagDSelected);
					flagK.setEnabled(!settings.flagDSelected);
					flagL.setEnabled(!settings.flagDSelected);
					flagM.setEnabled(!settings.flagDSelected);
					flagP.setEnabled(!settings.flagDSelected);
					flagS.setEnabled(!settings.flagDSelected);
					flagQ.setEnabled(!settings.flagDSelected);
					flagN.setEnabled(!settings.flagDSelected);
					flagH.setEnabled(!settings.flagDSelected);
					if (settings.flagDSelected) {
						settings.flagFSelected = false;
						settings.flagGSelected = false;
						settings.flagHSelected = false;
						settings.flagKSelected = false;
						settings.flagLSelected = false;
						settings.flagMSelected = false;
						settings.flagOSelected = false;
						settings.flagPSelected = false;
						settings.flagQSelected = false;
						settings.flagNSelected = false;
						if (listenerGuardState != null) {
							return;
						}
					}
					settings.flagFSelected = flagF.isSelected();
					settings.flagGSelected = flagG.isSelected();
					settings.flagHSelected = flagH.isSelected();
					settings.flagKSelected = flagK.isSelected();
					settings.flagNSelected = flagN.isSelected();
					settings.flagLSelected = flagL.isSelected();
					settings.flagMSelected = flagM.isSelected();
					settings.flagOSelected = flagO.isSelected();
					settings.flagPSelected = flagP.isSelected();
					settings.flagQSelected = flagQ.isSelected();
					settings.flagRSelected = flagR.isSelected();
					settings.flagESelected = flagE.isSelected();
					settings.flagCSelected = flagC.isSelected();
					settings.flagBSelected = flagB.isSelected();

				});
			}
			optionsPanel.add(flagD, stringTable[78]);
			{
				flagE = new JCheckBox(stringTable[20]);
				flagE.setToolTipText(stringTable[124]);
			}
			optionsPanel.add(flagE, stringTable[31]);
			{
				flagL = new JCheckBox(stringTable[46]);
			}
			optionsPanel.add(flagL, stringTable[58]);
			{
				flagF = new JCheckBox(stringTable[82]);
				flagF.setForeground(new Color(25, 25, 112));
				flagF.setToolTipText(stringTable[74]);
			}
			optionsPanel.add(flagF, stringTable[93]);
			{
				flagG = new JCheckBox(stringTable[92]);
			}
			optionsPanel.add(flagG, stringTable[79]);
			flagG.setSelected(true);
			{
				flagC = new JCheckBox(stringTable[68]);
				flagC.setToolTipText(buildHelpText(stringTable[16] + stringTable[90] + stringTable[30] + stringTable[50]));
				flagC.setSelected(false);
			}
			optionsPanel.add(flagC, stringTable[17]);
			{
				flagB = new JCheckBox(stringTable[2]);
				flagB.setToolTipText(stringTable[107]);
				flagB.setSelected(false);
			}
			optionsPanel.add(flagB, stringTable[138]);
			{
				angleGroupPanel = new JPanel();
				angleGroupPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				optionsPanel.add(angleGroupPanel, stringTable[26]);
				angleGroupPanel.setLayout(new MigLayout("", stringTable[42], stringTable[98]));
				{
					flagH = new JCheckBox(stringTable[96]);
					angleGroupPanel.add(flagH, stringTable[80]);
					flagH.setSelected(true);
				}
				{
					textJ = new JTextField();
					angleGroupPanel.add(textJ, stringTable[139]);
					textJ.setHorizontalAlignment(SwingConstants.CENTER);
					textJ.setText(stringTable[118]);
					textJ.setColumns(10);
				}
				{
					angleLabel = new JLabel(stringTable[52]);
					angleGroupPanel.add(angleLabel, stringTable[91]);
				}
				{
					radioAngleNeg = new JRadioButton(stringTable[62]);
					angleGroup.add(radioAngleNeg);
					angleGroupPanel.add(radioAngleNeg, stringTable[102]);
				}
				{
					radioAngleZero = new JRadioButton(stringTable[43]);
					angleGroup.add(radioAngleZero);
					radioAngleZero.setSelected(true);
					angleGroupPanel.add(radioAngleZero, stringTable[40]);
				}
				{
					radioAnglePos = new JRadioButton(stringTable[63]);
					angleGroup.add(radioAnglePos);
					angleGroupPanel.add(radioAnglePos, stringTable[116]);
				}
				{
					radioAngleHalf = new JRadioButton(stringTable[136]);
					angleGroup.add(radioAngleHalf);
					angleGroupPanel.add(radioAngleHalf, stringTable[21]);
				}
			}
			{
				flagK = new JCheckBox(stringTable[88]);
				flagK.setSelected(true);
			}
			optionsPanel.add(flagK, stringTable[122]);

			flagN = new JCheckBox(stringTable[99]);
			flagN.setForeground(Color.BLACK);
			optionsPanel.add(flagN, stringTable[126]);
			{
				flagM = new JCheckBox(stringTable[77]);
				flagM.setToolTipText(stringTable[114]);
				flagM.setSelected(true);
			}
			optionsPanel.add(flagM, stringTable[60]);
			{
				flagO = new JCheckBox(stringTable[28]);
				flagO.setForeground(Color.BLACK);
				flagO.setToolTipText(stringTable[47]);
			}
			optionsPanel.add(flagO, stringTable[5]);
			{
				flagP = new JCheckBox(stringTable[44]);
				flagP.setToolTipText(stringTable[9]);
			}
			optionsPanel.add(flagP, stringTable[115]);
			{
				flagCc = new JCheckBox(stringTable[133]);
				flagCc.setEnabled(false);
				flagCc.setToolTipText(stringTable[67]);
			}
			optionsPanel.add(flagCc, stringTable[84]);
			{
				flagT = new JCheckBox(stringTable[34]);
				flagT.setToolTipText(stringTable[113]);
				flagT.setEnabled(false);
			}
			optionsPanel.add(flagT, stringTable[15]);

			{
				flagS = new JCheckBox(stringTable[142]);
				flagS.setToolTipText(stringTable[38]);
			}
			optionsPanel.add(flagS, stringTable[36]);
			{
				spinnerT = new JSpinner();
				spinnerT.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
				spinnerT.setToolTipText(stringTable[6]);
			}
			optionsPanel.add(spinnerT, stringTable[33]);
			{
				flagQ = new JCheckBox(stringTable[64]);
				flagQ.setForeground(new Color(25, 25, 112));
				flagQ.addActionListener(arg0 -> {
					flagZ.setEnabled(flagQ.isSelected());
				});
				flagQ.setToolTipText(stringTable[48]);
				flagQ.setSelected(true);
			}
			optionsPanel.add(flagQ, stringTable[81]);
			{
				flagZ = new JCheckBox(stringTable[32]);
				flagZ.setEnabled(false);
				flagZ.setSelected(false);
			}
			optionsPanel.add(flagZ, stringTable[27]);
			{
				flagR = new JCheckBox(stringTable[19]);
				flagR.setForeground(new Color(25, 25, 112));
			}
			optionsPanel.add(flagR, stringTable[73]);
			{
				colorLabel = new JLabel(stringTable[137]);
				colorLabel.setForeground(new Color(25, 25, 112));
			}
			optionsPanel.add(colorLabel, stringTable[13]);
			{
				flagA = new JCheckBox(stringTable[85]);
				flagA.setToolTipText(stringTable[75]);
			}
			optionsPanel.add(flagA, stringTable[117]);
			{
				spinnerBB = new JSpinner();
				spinnerBB.setModel(new SpinnerNumberModel(0x4a, 0, null, 1));
				spinnerBB.setToolTipText(stringTable[7]);
			}
			optionsPanel.add(spinnerBB, stringTable[14]);
			{
				spinnerC = new JSpinner();
				spinnerC.setEnabled(false);
				spinnerC.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
				spinnerC.setToolTipText(stringTable[134]);
			}
			optionsPanel.add(spinnerC, stringTable[86]);
			{
				spinnerLabel = new JLabel(stringTable[72]);
			}
			optionsPanel.add(spinnerLabel, stringTable[1]);
			{
				spinnerU = new JSpinner();
				spinnerU.setModel(new SpinnerNumberModel(255, 0, 255, 1));
				spinnerU.setToolTipText(stringTable[12]);
			}
			optionsPanel.add(spinnerU, stringTable[57]);
			{
				spinnerUnused = new JSpinner();
				spinnerUnused.setEnabled(false);
				spinnerUnused.setToolTipText(stringTable[41]);
			}
			optionsPanel.add(spinnerUnused, stringTable[45]);
		}
		{
			sizePanel = new JPanel();
			sizePanel.setBorder(
					new TitledBorder(UIManager.getBorder(stringTable[53]), stringTable[49], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
			contentPanel.add(sizePanel, stringTable[135]);
			sizePanel.setLayout(new MigLayout("", stringTable[111], stringTable[22]));
			{
				flagW = new JCheckBox(stringTable[35]);
				flagW.setSelected(true);
			}
			sizePanel.add(flagW, stringTable[106]);
			{
				flagX = new JCheckBox(stringTable[55]);
				flagX.setSelected(true);
			}
			sizePanel.add(flagX, stringTable[3]);
			{
				spinnerY = new JSpinner();
				spinnerY.setToolTipText(stringTable[39]);
				spinnerY.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
			}
			sizePanel.add(spinnerY, stringTable[109]);
			{
				flagPa = new JCheckBox(stringTable[71]);
				flagPa.setEnabled(false);
				flagPa.setSelected(true);
			}
			sizePanel.add(flagPa, stringTable[10]);
			{
				spinnerPa = new JSpinner();
				spinnerPa.setEnabled(false);
				spinnerPa.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
				spinnerPa.setToolTipText(stringTable[87]);
			}
			sizePanel.add(spinnerPa, stringTable[97]);
			{
				sizeLabel = new JLabel(stringTable[51]);
			}
			sizePanel.add(sizeLabel, stringTable[101]);
			{
				spinnerMax = new JSpinner();
				spinnerMax.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
				spinnerMax.setToolTipText(stringTable[105]);
			}
			sizePanel.add(spinnerMax, stringTable[132]);
		}
		{
			final JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, stringTable[121]);
			{
				final JButton okButton = new JButton(stringTable[54]);
				okButton.addActionListener(arg0 -> {
					saveSettings();
				});
				okButton.setActionCommand(stringTable[108]);
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				final JButton cancelButton = new JButton(stringTable[140]);
				cancelButton.addActionListener(arg0 -> close());
				cancelButton.setActionCommand(stringTable[103]);
				buttonPane.add(cancelButton);
			}
		}
		updateControls();
		if (guardState == null) {
			FlowGuard.setState(new int[4]);
		}
	}

	final void updateControls() {
		flagF.setSelected(settings.flagFSelected);
		flagG.setSelected(settings.flagGSelected);
		flagH.setSelected(settings.flagHSelected);
		textJ.setText(settings.textJValue);
		flagK.setSelected(settings.flagKSelected);
		flagN.setSelected(settings.flagNSelected);
		flagL.setSelected(settings.flagLSelected);
		flagM.setSelected(settings.flagMSelected);
		flagO.setSelected(settings.flagOSelected);
		flagP.setSelected(settings.flagPSelected);
		spinnerT.setValue(Integer.valueOf(settings.spinnerTValue));
		spinnerMax.setValue(Integer.valueOf(settings.spinnerMaxValue));
		flagC.setSelected(settings.flagCSelected);
		flagB.setSelected(settings.flagBSelected);
		flagQ.setSelected(settings.flagQSelected);
		flagA.setSelected(settings.flagASelected);
		spinnerU.setValue(Integer.valueOf(settings.spinnerUValue));
		flagW.setSelected(settings.flagWSelected);
		flagX.setSelected(settings.flagXSelected);
		spinnerY.setValue(Integer.valueOf(settings.spinnerYValue));
		flagE.setSelected(settings.flagESelected);
	}

	private void saveSettings() {
 
		settings.flagFSelected = flagF.isSelected();
		settings.flagGSelected = flagG.isSelected();
		settings.flagHSelected = flagH.isSelected();
		settings.textJValue = textJ.getText();
		settings.flagKSelected = flagK.isSelected();
		settings.flagNSelected = flagN.isSelected();
		settings.flagLSelected = flagL.isSelected();
		settings.flagMSelected = flagM.isSelected();
		settings.flagOSelected = flagO.isSelected();
		settings.flagPSelected = flagP.isSelected();
		settings.flagCSelected = flagC.isSelected();
		settings.flagBSelected = flagB.isSelected();
		settings.flagSSelected = flagS.isSelected();
		settings.spinnerTValue = (Integer) spinnerT.getValue();
		settings.spinnerMaxValue = (Integer) spinnerMax.getValue();
		settings.flagQSelected = flagQ.isSelected();
		settings.flagZSelected = flagZ.isSelected();
		settings.flagASelected = flagA.isSelected();
		settings.spinnerBBValue = (Integer) spinnerBB.getValue();
		settings.spinnerUValue = (Integer) spinnerU.getValue();
		settings.flagRSelected = flagR.isSelected();
		settings.flagWSelected = flagW.isSelected();
		settings.flagXSelected = flagX.isSelected();
		settings.spinnerYValue = (Integer) spinnerY.getValue();
		settings.flagESelected = flagE.isSelected();
		settings.rotationAngle = 0;
		if (radioAngleNeg.isSelected()) {
			settings.rotationAngle = -Math.PI / 2;
		}

		if (radioAnglePos.isSelected()) {
			settings.rotationAngle = Math.PI / 2;
		}
		
		if (radioAngleHalf.isSelected()) {
			settings.rotationAngle = Math.PI ;
		}
		// -1 when the limit is not enabled
		settings.spinnerCValue = flagCc.isSelected() ? (Integer) spinnerC.getValue() : -1;
		setVisible(false);
	}

	private void close() {
		setVisible(false);
	}
	
	private static String buildHelpText(final String helpString) {
		String helpText = "";
		helpText += stringTable[89];
		helpText += stringTable[25];
		helpText += stringTable[120];
		helpText += stringTable[66];
		helpText += stringTable[11];
		helpText += stringTable[94];
		helpText += stringTable[112];
		helpText += stringTable[110];
		helpText += stringTable[76];
		helpText += stringTable[127];
		helpText += stringTable[100];
		helpText += stringTable[128];
		helpText += stringTable[24];
		helpText += stringTable[104];
		helpText += stringTable[123];
		helpText += stringTable[131];
		helpText += stringTable[70];
		helpText += stringTable[29];
		helpText += stringTable[69];
		helpText += stringTable[56];
		helpText += stringTable[95];
		helpText += stringTable[83] + helpString + stringTable[37];
		helpText += stringTable[125];
		helpText += stringTable[130];
		return helpText;
	}
	private static final String[] stringTable;
	// Decodes the obfuscated string table from two length-prefixed blocks.
	static {
		final String[] strArray = new String[143];
		int intIndex = 0;
		String stringBuffer = "";
		int bufferLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int blockKey = 73;
		boolean secondBlock = false;
		while (true) {
			position++;
			final char[] charArray = stringBuffer.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int xorKey;
				switch (charIndex % 7) {
					case 0:
						xorKey = 18;
						break;
					case 1:
						xorKey = 88;
						break;
					case 2:
						xorKey = 56;
						break;
					case 3:
						xorKey = 96;
						break;
					case 4:
						xorKey = 3;
						break;
					case 5:
						xorKey = 87;
						break;
					default:
						xorKey = 109;
						break;
				}
				charArray[charIndex] = (char) (charArray[charIndex] ^ (blockKey ^ xorKey));
				charIndex++;
			} while (charIndex < charArray.length);
			strArray[intIndex++] = new String(charArray).intern();
			position += chunkLength;
			if (position < bufferLength) {
				chunkLength = stringBuffer.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			stringBuffer = "";
			bufferLength = "".length();
			chunkLength = '\u000e';
			position = -1;
			blockKey = 123;
			secondBlock = true;
		}
		stringTable = strArray;
	}

	// CHECKSTYLE:ON
}
