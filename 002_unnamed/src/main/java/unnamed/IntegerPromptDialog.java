package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IntegerPromptDialog {
    private static final String[] messages;

    JPanel panel;
    private JFrame frame;
    private String title;
    JLabel label;

    public static final Dimension defaultSize = new Dimension(500, 600);
    public static final Dimension smallSize = new Dimension(400,400);

    public IntegerPromptDialog(String title, boolean topMost, String description, JFrame frame) {
        this.frame = frame;
        String[] dMains = Settings5.getFlags();
        this.title = title;
        this.label = new JLabel();
        this.label.setHorizontalAlignment(SwingConstants.CENTER);
        this.label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        panel = new ContentPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS)); //vertical panel
        if (description != null) {
            String text = description.replace("\n", messages[4]);
            this.label.setText(messages[1] + text + messages[8]);
            if (dMains == null) {
                this.label.setText("");
            }
        } else {
            this.label.setText("");
        }
        panel.add(this.label, messages[6]);
    }

    public Integer[] promptIntegers(String[] fieldNames, Integer[] fieldDefaults, Integer[] fieldMin, Integer[] fieldMax) {
        String[] dMains = Settings5.getFlags();

        if (fieldNames == null) {
            Log2.logger.error(messages[11]);
            return null;
        }

        Integer[] fields = new Integer[fieldNames.length];

        if (fieldDefaults == null) {
            fieldDefaults = new Integer[0];
        }

        if (fieldNames.length != fieldDefaults.length) {
            Log2.logger.debug(messages[12]);
        }

        SpinnerItem[] spinners = new SpinnerItem[fieldNames.length];

        // without flags the first pass runs before the bound is checked
        for (int i = 0; (dMains == null && i == 0) || i < fieldNames.length; i++) {
            int min = (fieldMin != null && i < fieldMin.length) ? fieldMin[i] : 0;
            int def = min;
            int max = 100;
            if(fieldDefaults != null && i < fieldDefaults.length) {
                def = fieldDefaults[i];
            }
            if(fieldMax != null && i < fieldMax.length) {
                max = fieldMax[i];
            }
            SpinnerItem spinner = new SpinnerItem(fieldNames[i], min, max, def);

            fields[i] = def;
            spinners[i] = spinner;

            if (i > 0) {
                panel.add(Box.createRigidArea(new Dimension(0,5)));
            }
            panel.add(spinner);
        }

        if (JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.CANCEL_OPTION) {
            return null;
        }

        for (int i = 0; (dMains == null && i == 0) || i < spinners.length; i++) {
            fields[i] = spinners[i].getValue();
        }

        return fields;
    }

    public static void main(String[] args)
    {
        String[] dMains = Settings5.getFlags();

        Log2.init(messages[9]);
        Integer[] values = {2, 25, 0};
        // prompt again until the dialog is cancelled
        for (int round = 0; (dMains == null && round == 0) || values != null; round++) {
            values = new IntegerPromptDialog(messages[7], true, messages[3], null)
					.promptIntegers(new String[] { messages[5], messages[10], messages[0], messages[2] }, values, null, new Integer[] { 200, 50 });
            System.out.println(Arrays.toString(values));
        }
    }

    static {
        String[] parts = new String[13];
        int partIndex = 0;
        String data = "";
        int dataLength = "".length();
        char chunk = '\u0007';
        int pos = -1;
        outer:
        while (true) {
            int salt = 29;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                int mode = stage;
                int mode1 = stage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] chars1 = chars;
                int key = salt;
                int loop;
                if (charCount <= 1) {
                    loop = 0;
                } else {
                    loop = 1;
                }
                while (true) {
                    if (loop != 0) {
                        int limit1 = limit;
                        char[] chars2 = chars1;
                        int key1 = key;
                        limit = limit1;
                        if (limit1 <= index) {
                            String decoded = new String(chars1).intern();
                            int limit2 = limit;
                            switch (mode) {
                                case 0:
                                    parts[partIndex++] = decoded;
                                    if ((pos += chunk) < dataLength) {
                                        chunk = data.charAt(pos);
                                        break;
                                    }
                                    messages = parts;
                                    break outer;
                                default:
                                    parts[partIndex++] = decoded;
                                    if ((pos += chunk) < dataLength) {
                                        chunk = data.charAt(pos);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunk = ',';
                                    pos = -1;
                                    break;
                            }
                            salt = 89;
                            pos++;
                            part = data.substring(pos, pos + chunk);
                            stage = 0;
                            break;
                        }
                        loop = 0;
                        continue;
                    }
                    int key2 = key;
                    char[] chars2 = chars1;
                    int index2 = index;
                    while (true) {
                        char[] chars3 = chars2;
                        int index3 = index2;
                        int key3 = key2;
                        char ch = chars2[index2];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 63;
                                break;
                            case 1:
                                mask = 79;
                                break;
                            case 2:
                                mask = 94;
                                break;
                            case 3:
                                mask = 74;
                                break;
                            case 4:
                                mask = 47;
                                break;
                            case 5:
                                mask = 48;
                                break;
                            default:
                                mask = 108;
                                break;
                        }
                        chars3[index3] = (char) (ch ^ (key3 ^ mask));
                        index++;
                        if (key != 0) {
                            loop = 1;
                            break;
                        }
                        key2 = key;
                        chars2 = chars1;
                        index2 = key;
                    }
                }
            }
        }
    }
}
