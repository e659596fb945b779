package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class SetupFrame extends JFrame {

    private JPanel contentPanel;
    private JTextField pathField;
    static ColorPicker dropTarget;
    private JCheckBox checkBox;
    private static final String[] labels;

    static {
        String[] result = new String[8];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char step = '\r';
        int pos = -1;
        outer:
        while (true) {
            int key = 111;
            pos++;
            String piece = encoded.substring(pos, pos + step);
            int sw = -1;
            while (true) {
                int k = sw;
                int j = sw;
                char[] chars = piece.toCharArray();
                int len = chars.length;
                int index = 0;
                int total = len;
                char[] data = chars;
                int key2 = key;
                int phase;
                if (len <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        int total2 = total;
                        char[] buf = data;
                        int key3 = key2;
                        total = total2;
                        if (total2 <= index) {
                            String decoded = new String(data).intern();
                            int m = total;
                            switch (k) {
                                case 0:
                                    result[count++] = decoded;
                                    if ((pos += step) < length) {
                                        step = encoded.charAt(pos);
                                        break;
                                    }
                                    labels = result;
                                    dropTarget = new ColorPicker();
                                    break outer;
                                default:
                                    result[count++] = decoded;
                                    if ((pos += step) < length) {
                                        step = encoded.charAt(pos);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    step = '\u000e';
                                    pos = -1;
                                    break;
                            }
                            key = 34;
                            pos++;
                            piece = encoded.substring(pos, pos + step);
                            sw = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int total2 = key2;
                    char[] buf = data;
                    int key3 = index;
                    while (true) {
                        char[] out = buf;
                        int m = key3;
                        int n = total2;
                        char ch = buf[index];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 103;
                                break;
                            case 1:
                                mask = 110;
                                break;
                            case 2:
                                mask = 92;
                                break;
                            case 3:
                                mask = 91;
                                break;
                            case 4:
                                mask = 9;
                                break;
                            case 5:
                                mask = 12;
                                break;
                            default:
                                mask = 79;
                                break;
                        }
                        out[m] = (char) (ch ^ (n ^ mask));
                        index++;
                        if (key2 != 0) {
                            phase = 1;
                            break;
                        }
                        total2 = key2;
                        buf = data;
                        key3 = key2;
                    }
                }
            }
        }
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                SetupFrame frame = new SetupFrame();
                frame.setVisible(true);
            } catch (Exception e) {
                Log.log.error(e);
            }
        });
    }

    /**
     * Create the frame.
     */
    public SetupFrame() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        boolean enabled = ColorPicker.isFlagSet();
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);

        JPanel panel = new JPanel();
        contentPanel.add(panel, labels[5]);
        panel.setLayout(new MigLayout("", labels[1], labels[7]));

        dropTarget.setBounds(0, 0, 32, 32);
        LineBorder border = new LineBorder(Color.BLACK, 2);
        dropTarget.setBorder(border);

        dropTarget.setRefreshAction(new RefreshAction(this, null, labels[2],
                SetupFrame.dropTarget));
        panel.add(dropTarget, labels[0]);

        checkBox = new JCheckBox(labels[3]);
        panel.add(checkBox, labels[4]);

        pathField = new JTextField();
        panel.add(pathField, labels[6]);
        pathField.setColumns(10);
        if(enabled) Settings5.process(new String[3]);
    }

}
