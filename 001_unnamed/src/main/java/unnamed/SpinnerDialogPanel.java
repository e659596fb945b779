/*
 * Builds a vertical panel that starts with an optional centered description label, then shows a
 * modal OK/Cancel dialog with one SpinnerItem row per label and returns the integers the rows
 * hold. The static block fills the texts table used for the label wrapping, the newline
 * replacement, the log messages and the demo labels. The constructor prepares panel and label.
 * showSpinnerDialog then appends rows to that same panel, seeds each spinner from the optional
 * value, min and max arrays, and after confirmation reads every spinner back in order.
 */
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

public class SpinnerDialogPanel {
    public final static Dimension frameSize, minSize;

    /**
     * A ResizingPanel built with this instance as its argument; each showSpinnerDialog call
     * appends its rows here.
     */
    JPanel panel;
    private JFrame frame;
    private String title;
    JLabel label;
    /**
     * Thirteen entries, filled by the static block and read by fixed index.
     */
    private final static String[] texts;

    static {
        // decode the string table, stored as two parts of length-prefixed chunks
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 46;
        int pos = -1;
        int key = 4;
        boolean secondPart = false;
        while (true) {
            pos++;
            // pos is moved past the length char before each chunk, so the first chunk starts at
            // index 0 and later chunks start just after their length char.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // Each char is XORed with the key combined with one of seven masks, chosen by its
                // position modulo 7; the same XOR applied again would restore it.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char right after a chunk gives the next chunk's length; reaching the end of data
            // ends the current part.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            // The second part starts over with its own data, starting length and key, and reaching
            // its end leaves the loop.
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            pos = -1;
            key = 77;
        }
        texts = decoded;
        frameSize = new Dimension(500, 600);
        minSize = new Dimension(400, 400);
    }

    public SpinnerDialogPanel(String title, boolean b, String desc, JFrame frame) {
        Settings5[] d = Lookup.getSettings();
        this.frame = frame;
        this.title = title;
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Alignment 0.5 centers the label across the Y-axis BoxLayout, and the horizontal
        // alignment centers its text inside its own bounds.
        label.setAlignmentX(0.5f);
        this.panel = new ResizingPanel(this);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        if (desc != null) {
            // Line breaks in desc are replaced by texts[2], and the result is wrapped between
            // texts[6] and texts[9]; without settings the label is left empty.
            String t = desc.replace("\n", texts[2]);
            label.setText(texts[6] + t + texts[9]);
            if (d == null)
                label.setText("");
        } else
            label.setText("");
        panel.add(label, texts[3]);
    }

    public Integer[] showSpinnerDialog(String[] optionLabels, Integer[] value, Integer[] min, Integer[] max) {
        Settings5[] d = Lookup.getSettings();
        // Null labels cannot size the result, so the call logs an error and returns null without
        // showing anything.
        if (optionLabels == null) {
            Log.log.error(texts[10]);
            return null;
        }
        Integer[] result = new Integer[optionLabels.length];
        // A null value array becomes empty, so every row falls back to its minimum as the starting
        // value.
        if (value == null)
            value = new Integer[0];
        if (optionLabels.length != value.length)
            Log.log.debug(texts[4]);
        SpinnerItem[] items = new SpinnerItem[optionLabels.length];
        int i = 0;
        // without settings the first pass runs before the bound check
        boolean checkBounds = d != null;
        while (!checkBounds || i < optionLabels.length) {
            // Each row defaults to minimum 0, a starting value equal to the minimum and maximum
            // 100, and each array overrides only the indexes it covers. In main, value {2,25,0}
            // and max {200,50} give rows 0..200 at 2, 0..50 at 25, 0..100 at 0, and 0..100 at 0.
            int minimum = 0;
            final int index = i;
            if (min != null)
                if (i < min.length)
                    minimum = min[i];
            int val = minimum;
            if (value != null)
                if (i < value.length)
                    val = value[i];
            int maximum = 100;
            if (max != null)
                if (i < max.length)
                    maximum = max[i];
            SpinnerItem object = new SpinnerItem(optionLabels[i], minimum, maximum, val);
            result[i] = val;
            items[index] = object;
            // A 5-pixel rigid gap separates consecutive rows, with none before the first.
            if (index > 0)
                panel.add(Box.createRigidArea(new Dimension(0, 5)));
            panel.add(object);
            i++;
            checkBounds = true;
        }
        // Only the Cancel button returns null; OK and closing the window both go on to read the
        // spinners back.
        if (JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.CANCEL_OPTION)
            return null;
        i = 0;
        checkBounds = d != null;
        // Copies each SpinnerItem's current value into result, replacing the starting values
        // seeded earlier.
        while (!checkBounds || i < items.length) {
            Integer selected = items[i].getValue();
            result[i] = selected;
            i++;
            checkBounds = true;
        }
        return result;
    }

    /**
     * Demo entry point: each returned array seeds the next dialog, and passing three values for
     * four labels triggers the length-mismatch debug log. The loop ends after printing the null
     * that Cancel returns.
     */
    public static void main(String[] args) {
        Settings5[] d = Lookup.getSettings();
        Log.init(texts[8]);
        SpinnerDialogPanel dialog;
        Integer[] r = new Integer[] { 2, 25, 0 };
        // show the dialog again until it is cancelled
        boolean checkResult = d != null;
        while (!checkResult || r != null) {
            dialog = new SpinnerDialogPanel(texts[11], true, texts[0], null);
            r = dialog.showSpinnerDialog(new String[] { texts[5], texts[1], texts[12], texts[7] }, r, null, new Integer[] { 200, 50 });
            System.out.println(Arrays.toString(r));
            checkResult = true;
        }
    }

}
