package unnamed;

import com.jogamp.opencl.CLDevice;

import core.AppSettings;
import model.DemoMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import opencl.benchmark.ClContext;

/**
 * Settings panel that shows device & demo mode options. The demo buttons open the dialog for a specific mode.
 */
public class DeviceDemoPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    ClContext clContext;
    AppSettings settings;
    Registry registry;
    private transient List<CLDevice> devices;
    private static final String[] STRINGS;

    // Decodes the string table used for layout constraints, titles and message keys.
    static {
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 77;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\r';
            pos = -1;
            key = 47;
        }
        STRINGS = decoded;
    }

    public DeviceDemoPanel() {
        setLayout(new MigLayout(STRINGS[13], STRINGS[24], STRINGS[16]));
        this.settings = AppSettings.getInstance();
        this.clContext = ClContext.getInstance();
        this.registry = Registry.getInstance();
        buildDeviceSelector();
        buildDemoButtons();
    }

    private void buildDeviceSelector() {
        java.util.Vector<String> deviceNames;
        this.devices = this.clContext.isAvailable() ? this.clContext.getDevices() : new ArrayList();
        deviceNames = new Vector<>();
        int selectedIndex=-1;
        for (int i = 0; i < this.devices.size(); i++) {
            deviceNames.add(this.devices.get(i).getName());
            if (this.devices.get(i) == clContext.getSelectedDevice()) {
                selectedIndex = i;
            }
        }
        JPanel devicePanel = new JPanel();
        devicePanel.setBorder(new TitledBorder(null, STRINGS[18], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        devicePanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[27]));
        add(devicePanel, STRINGS[12]);
        JLabel selectLabel = new JLabel(Messages.get(STRINGS[4], new Object[0]) + "");
        devicePanel.add(selectLabel, STRINGS[15]);
        JComboBox<String> deviceCombo = new JComboBox<>(deviceNames);
        devicePanel.add(deviceCombo, STRINGS[20]);
        deviceCombo.setSelectedIndex(selectedIndex);
        deviceCombo.addActionListener(e -> {
            if (!this.clContext.isAvailable())
                return;
            int sel = deviceCombo.getSelectedIndex();
            if (sel >= 0 && sel < devices.size()) {
                AppContext2 ctx = AppContext2.getInstance();
                if (!clContext.selectDevice(devices.get(sel))) {
                    JFrame frame = ctx.getFrame();
                    JOptionPane.showMessageDialog(frame, STRINGS[5], STRINGS[28], JOptionPane.WARNING_MESSAGE);
                } else {
                    ctx.getWorkspace().getDocument().refresh();
                }
            }
        });
        if (this.devices.isEmpty()) {
            UiHelper.setEnabledRecursive(devicePanel, false);
        }
    }

    private void buildDemoButtons() {
        JPanel demoPanel = new JPanel();
        demoPanel.setBorder(
                new TitledBorder(null, Messages.get(STRINGS[23], new Object[0]),
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
        add(demoPanel, STRINGS[30]);
        demoPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[27]));
        JLabel label0 = new JLabel(Messages.get(STRINGS[7], new Object[0]) + "");
        demoPanel.add(label0, STRINGS[11]);
        // Patch 
        JButton btn0 = new JButton(Messages.get(STRINGS[10], new Object[0]) + STRINGS[0]);
        demoPanel.add(btn0, STRINGS[29]);
        btn0.addActionListener(e -> {
            PatchSettingsDialog.showPatchDialog(
                    SwingUtilities.getWindowAncestor(this), DemoMode.DEMO_PATCH, true);
        });
        JButton btn1 = new JButton(Messages.get(STRINGS[22], new Object[0]) + STRINGS[21]);
        demoPanel.add(btn1, STRINGS[8]);
        btn1.addActionListener(e -> {
            PatchSettingsDialog.showPatchDialog(
                    SwingUtilities.getWindowAncestor(this),
                    DemoMode.DEMO_HQ_FLATTEN, true);
        });

        boolean testingMode = Feature.DEMOL_EDIT.isEnabled();
        btn0.setEnabled(testingMode);
        btn1.setEnabled(testingMode);


        JLabel canvasLabel = new JLabel(Messages.get(STRINGS[17], new Object[0]) + "");
        demoPanel.add(canvasLabel, STRINGS[6]);
        JButton btn2 = new JButton(Messages.get(STRINGS[14], new Object[0]) + STRINGS[21]);
        btn2.setEnabled(testingMode);
        demoPanel.add(btn2, STRINGS[2]);
        btn2.addActionListener(e -> {
            PatchSettingsDialog.showPatchDialog(
                    SwingUtilities.getWindowAncestor(this), DemoMode.VIRTUAL, false);
        });
        
        JLabel partialStage = new JLabel(Messages.get(STRINGS[19], new Object[0]) + "");
        demoPanel.add(partialStage, STRINGS[9]);

        JButton btn3 = new JButton(Messages.get(STRINGS[25], new Object[0]) + STRINGS[21]);
        demoPanel.add(btn3, STRINGS[26]);
        btn3.addActionListener(e -> {
            PatchSettingsDialog.showPatchDialog(
                    SwingUtilities.getWindowAncestor(this), DemoMode.AUGMENT, false);
        });
        
        partialStage.setEnabled(false);
        btn3.setEnabled(false);

        if (this.devices.isEmpty()) {
            UiHelper.setEnabledRecursive(demoPanel, false);
        }
    }
}
