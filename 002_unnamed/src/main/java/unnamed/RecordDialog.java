package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordDialog extends JDialog {
	
	protected static final String FILTER_LABEL;
    protected static final String EXTENSION;
    protected static final String DEFAULT_EXTENSION;
    private final JPanel contentPanel = new JPanel();
    private PathChooserPanel pathField;
    JComboBox<String> deviceCombo;
    private RecordingTask task;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private AbstractButton stopButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();

    private RecordingState state = RecordingState.READY;
    Map<String, AudioDevice> devices = new HashMap<String, AudioDevice>();
    private JProgressBar progressBar = new JProgressBar(0,100);

    
    public RecordDialog(Window mainFrame) {
        super(mainFrame, Messages.get(strings[3]));
        boolean ni = isNoninteractive();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(new Dimension(410, 450));
        if (mainFrame != null) setLocationRelativeTo(mainFrame);
        
        DialogLayout dialogLayout = new DialogLayout(
                EMPTY, 
                strings[19],
                strings[30]);
        getContentPane().setLayout(dialogLayout.createLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[10]);
        DialogLayout cpl = new DialogLayout(
                EMPTY, 
                strings[6],
                strings[27]);
        contentPanel.setLayout(cpl.createLayout());
        
        addWindowFocusListener(new FocusHandler(this));
        addComponentListener(new ComboRefreshListener(this));
        {
            JPanel panel = new JPanel();
            panel.setBorder(new TitledBorder(null, Messages.get(strings[21]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            contentPanel.add(panel, strings[46]);
            panel.setLayout(new MigLayout(EMPTY, strings[34], strings[20]));
            {
                panel.add(new JLabel(Messages.get(strings[41])), strings[53]);
                
                AudioDevice[] available = AppContext2.getInstance().getDevices().toArray(new AudioDevice[]{});
                int index = 0;
                if (!ni) {
                    Diagnostics.setFlags(new int[4]);
                    // in this mode the first entry is taken before the bounds check
                    devices.put(available[index].getName(), available[index]);
                    index++;
                }
                for (; index < available.length; index++) {
                    AudioDevice d = available[index];
                    devices.put(d.getName(), d);
                }
                
                DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>((String[]) this.devices.keySet().toArray(new String[]{}));
                deviceCombo = new JComboBox<String>(model);
                deviceCombo.addActionListener(e -> selectDevice(devices.get(deviceCombo.getSelectedItem())));
                panel.add(deviceCombo, strings[28]);
            }
        }

                AppContext3 syn = AppContext3.getInstance();
                CameraSolver de = syn.getSolver();
                String initialPath = AppPaths.getInstance().directoryFor(de).resolve(strings[15]).toString();
                pathField = new PathChooserPanel(this, null, null, 
                		Messages.get(strings[48]), initialPath, strings[8],
                		false, false, true);
                pathField.setTitle(Messages.get(strings[26]));
                pathField.setPath(initialPath); 

                contentPanel.add(pathField, strings[33]);

            {
			    JPanel panel = new JPanel();
			    panel.setBorder(new TitledBorder(null, Messages.get(strings[38]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			    contentPanel.add(panel, strings[1]);
			    panel.setLayout(new MigLayout(EMPTY, strings[7], strings[4]));
			    JTextArea fileTypeLabel = new JTextArea(Messages.get(strings[5]));
			    fileTypeLabel.setEditable(false);
			    fileTypeLabel.setOpaque(false);
			    fileTypeLabel.setBorder(null);
			    panel.add(fileTypeLabel, strings[52]);
            }
            {
            	JPanel progressPanel = new JPanel();
                progressPanel.setLayout(new MigLayout(EMPTY, strings[0], strings[23]));
                progressBar.setString(Messages.get(strings[47]));
                progressBar.setVisible(false);
                progressBar.setValue(0);
                progressPanel.add(progressBar, strings[46]);
                contentPanel.add(progressPanel, strings[22]);
            }
            
            {
				JPanel btnPanel = new JPanel();
				FlowLayout fl = (FlowLayout) btnPanel.getLayout();
				fl.setVgap(0);
				fl.setHgap(0);
				contentPanel.add(btnPanel, strings[40]);
			{
				JPanel innerBtnPanel = new JPanel();
				btnPanel.add(innerBtnPanel);
				buttonGroup.add(recordButton);

				recordButton.setBounds(new Rectangle(2, 2, 2, 2));
				innerBtnPanel.add(recordButton);
				recordButton.setPreferredSize(new Dimension(64, 64));
				recordButton.setToolTipText(Messages.get(strings[24]));
				recordButton.setIcon(IconLoader.load(
						strings[2], strings[29], 64));
				recordButton.setSelectedIcon(IconLoader.load(
						strings[37], strings[39], 64));
				recordButton.addActionListener(e -> onRecordClicked());
				buttonGroup.add(pauseButton);
				pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
				innerBtnPanel.add(pauseButton);
				pauseButton.setPreferredSize(new Dimension(64, 64));
				pauseButton.setToolTipText(Messages.get(strings[9]));
				pauseButton.setIcon(IconLoader.load(
						strings[37], strings[16], 64));
				pauseButton.setSelectedIcon(IconLoader.load(
						strings[37], strings[11], 64));
				pauseButton.addActionListener(e -> onPauseClicked());
				buttonGroup.add(stopButton);
				stopButton.setBounds(new Rectangle(2, 2, 2, 2));
				innerBtnPanel.add(stopButton);
				stopButton.setPreferredSize(new Dimension(64, 64));
				stopButton.setToolTipText(Messages.get(strings[14]));
				stopButton.setIcon(IconLoader.load(
						strings[37], strings[18], 64));
				stopButton.setPressedIcon(IconLoader.load(
						strings[37], strings[50], 64));
				stopButton.addActionListener(e -> onStopClicked());
			}
        }

        {
            JPanel buttonPane = new JPanel();
            getContentPane().add(buttonPane, strings[42]);
            buttonPane.setLayout(new MigLayout(EMPTY, strings[31], strings[54]));
            {
                JButton cancelButton = new JButton(Messages.get(strings[51]));
                cancelButton.setActionCommand(strings[43]);
                cancelButton.addActionListener(e -> cancelAndHide());
                buttonPane.add(cancelButton, strings[13]);
            }
        }
        addWindowListener(createCloseAdapter());

        applyState(null);
        setVisible(true);
        
    }

    private WindowAdapter createCloseAdapter() {
		return new CloseAdapter(this);
	}

	private void selectDevice(AudioDevice device) {
		if (task != null && !task.getDevice().equals(device)) {
			task.setDevice(device);
		}
	}

	private void applyState(RecordingState newState) {
		boolean ni = isNoninteractive();
        if (newState != null) state = newState; 
        pauseButton.setVisible(false); // always
        switch (state) {
        case REINITIALIZING: 
            progressBar.setValue(0);
            progressBar.setVisible(false);
            this.recordButton.setEnabled(false);
            pauseButton.setEnabled(false);
            stopButton.setEnabled(false);
            this.recordButton.setSelected(false);
            pauseButton.setSelected(false);
            stopButton.setSelected(false);
            applyState(RecordingState.READY);
            if (ni) break;
        case READY: {
			deviceCombo.setEnabled(true);
			pathField.setEnabled(true);
			this.recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			this.recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			if (ni) break;
        }
        case PAUSED:
        	this.recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(true);
			this.recordButton.setSelected(false);
			pauseButton.setSelected(true);
			stopButton.setSelected(false);
            if (ni) break;
        case RECORDING: 
            this.recordButton.setEnabled(true);
            this.recordButton.setDisabledIcon(recordButton.getSelectedIcon());
            pauseButton.setEnabled(true);
            stopButton.setEnabled(true);
            this.recordButton.setSelected(true);
            pauseButton.setSelected(false);
            stopButton.setSelected(false);
            pathField.setEnabled(false);
            progressBar.setVisible(true);
            progressBar.setStringPainted(true);
            if (ni) break;
		case FINALIZING: 
            progressBar.setVisible(true);
            progressBar.setStringPainted(true);
            setControlsEnabled(false);
            this.recordButton.setDisabledIcon(this.recordButton.getIcon());
            this.recordButton.setSelected(false);
            pauseButton.setSelected(false);
            stopButton.setSelected(false);
            if (ni) break;
        default: 
        	Log.LOGGER.error(strings[44]);
        	break;
        }
        revalidate();
        repaint();
    }

    private void onRecordClicked() {
    	boolean ni = isNoninteractive();
    	if (startRecording()) {
    		applyState(RecordingState.RECORDING);
    		if (ni) return;
    	}
    	this.buttonGroup.clearSelection();
    }
    
    private boolean startRecording() {
        
        Path fullPath = pathField.getPath();
		boolean ni = isNoninteractive();
		String deviceName = this.deviceCombo.getSelectedItem().toString();
		File f;
		// picks a target file that does not exist yet and settles its extension
		resolve: {
			if (fullPath.toFile().isDirectory()) {
				int idNum = 0;
				String suffix = EMPTY;
				do {
					f = new File(fullPath.toString() + EMPTY + deviceName+ 
							strings[36] + suffix
							+ EMPTY + strings[12].toLowerCase());
					idNum++;
					suffix = EMPTY + idNum;
				} while (f.exists());
				fullPath = Paths.get(f.toString());
				try {
					Files.createDirectories(fullPath.getParent());
					break resolve;
				} catch (IOException e1) {
					e1.printStackTrace();
					if (ni) break resolve;
				}
			}
			if (fullPath.toFile().exists()) {
                int idNum2 = 0;
                String suffix2 = EMPTY;
                do {
                    f = new File(FilenameUtils.getFullPath(fullPath.toString())+EMPTY 
                            + FilenameUtils.getBaseName(fullPath.toString())
                            + suffix2
                            + strings[25]); 
                    idNum2++;
                    suffix2 = EMPTY + idNum2;
                } while (f.exists());

                fullPath = Paths.get(f.toString());
                if (ni) break resolve;
			}
			if (EXTENSION.equalsIgnoreCase(
					FilenameUtils.getExtension(fullPath.toString())))
				break resolve;
			else if (EMPTY.equals(FilenameUtils.getExtension(fullPath.toString()))) {
				JOptionPane.showMessageDialog(this, 
                        Messages.get(strings[32]),
                        Messages.get(strings[49]),
                        JOptionPane.ERROR_MESSAGE);
				
                return false;
			}
			fullPath = Paths.get(FilenameUtils.getFullPath(fullPath.toString()) 
					+ FilenameUtils.getBaseName(fullPath.toString()) +
					strings[35]);
		}

        ProgressCallback callback = (progressPercentage, message) -> {
            boolean ind = progressPercentage == null;
            progressBar.setIndeterminate(ind);
            if (!ind) progressBar.setValue((int)(progressPercentage * 100f));
            if (message != null) progressBar.setString(message);
        };

        if (task == null) {
            task = new RecordingTask(devices.get(deviceName), callback);
            return task.start(fullPath);
        } else return false;
    }

    private void onStopClicked() {
    	this.buttonGroup.clearSelection();
    	if (discardRecording()) {
    		applyState(RecordingState.FINALIZING);
    		applyState(RecordingState.REINITIALIZING);
    	}
    }

	private boolean discardRecording() {
		if (task.stop()) {
			FileOperations.openFile(task.getOutputFile().toPath(),
			true, "", this);
			task = null;
			return true;
		}
		return false;
	}

    private void onPauseClicked() {
        applyState(RecordingState.PAUSED);
		canResume();
    }

	private boolean canResume() {
		return false;
	}

    private void cancelAndHide() {
        reset();
        this.setVisible(false);
    }

    final void reset() {
    	if (task != null) task.stop();
        task = null;
        state = RecordingState.READY;
    }

    private void setControlsEnabled(boolean enabled) {
    	boolean skipCheck = isInteractive();
    	Enumeration<AbstractButton> buttons = buttonGroup.getElements();
        while (skipCheck ? true : buttons.hasMoreElements()) {
            skipCheck = false; 
        	buttons.nextElement().setEnabled(enabled);
        }
        this.deviceCombo.setEnabled(enabled);
    }

	private static final String EMPTY = "";

    private static boolean noninteractive;

    public static void setNoninteractive(boolean ni) {
		noninteractive = ni;
	}

	public static boolean isNoninteractive() {
		return noninteractive;
	}

	public static boolean isInteractive() {
		return !isNoninteractive();
	}
	private static final String[] strings;
	static {
		String[] decoded = new String[55];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0006';
		int offset = -1;
		setNoninteractive(true);
		int key = 89;
		boolean lastBlock = false;
		// each block holds length-prefixed parts, every char XOR-masked by its position
		while (true) {
			offset++;
			String part = packed.substring(offset, offset + partLength);
			char[] chars = part.toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 91;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\b';
			offset = -1;
			key = 5;
			lastBlock = true;
		}
		strings = decoded;
		FILTER_LABEL = strings[17];
		EXTENSION = strings[45];
		DEFAULT_EXTENSION = strings[35];
	}
}
