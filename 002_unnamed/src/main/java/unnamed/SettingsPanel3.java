/*
 * Builds a settings form whose spinners start from the current FeatureFlags values, and whose
 * apply button writes the chosen values back into those static fields. A static initializer first
 * fills a string table through unpack; its entries serve as the MigLayout constraints and as the
 * text passed to Localizer.translate for the labels. Nothing changes in FeatureFlags until the
 * button is pressed.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel3 extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final String[] strings;

    static {
        // The array must hold every entry that both calls produce, or unpack fails with an index
        // error.
        String[] decoded = new String[19];
        // The first call fills from index 0 and returns the next free slot, where the second call
        // continues.
        int next = unpack("", '\b', 73, decoded, 0);
        unpack("", '\b', 72, decoded, next);
        strings = decoded;
    }

    /**
     * Decodes the length-prefixed, XOR-masked entries of a packed string into the array,
     * starting at the given index, and returns the next free index.
     */
    private static int unpack(String packed, int firstLength, int key, String[] into, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Each entry is a run of the given length; only the first length comes from the
            // caller, and each later one is read from the character that follows the previous run.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                // The mask cycles over seven values by position within the entry and is combined
                // with the key, so position 0 with key 73 is XORed with 73 ^ 18.
                switch (j % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            into[index++] = new String(chars).intern();
            pos += length;
            // Reaching the end of the packed text right after an entry ends the loop.
            if (pos >= packed.length()) {
                return index;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    public SettingsPanel3() {
        setLayout(new MigLayout("", 
                    strings[12], 
                    strings[4]));
        JLabel lblMaxIntensity = new JLabel(Localizer.translate(strings[1]));
        // The int constructor makes the spinner yield Integer values, which is why the listener
        // casts to Integer. SpinnerNumberModel throws IllegalArgumentException if the starting
        // flag lies outside 3 to 10.
        SpinnerNumberModel maxIntensityModel = new SpinnerNumberModel(FeatureFlags.maxIntensity, 3, 10, 1);
        JSpinner maxIntensitySpinner = new JSpinner();
        maxIntensitySpinner.setModel(maxIntensityModel);
        
        add(lblMaxIntensity, strings[17]);
        add(maxIntensitySpinner, strings[8]);
        
        JLabel lblNormalizationRange = new JLabel(Localizer.translate(strings[6]));
        SpinnerNumberModel normalizationRangeModel = new SpinnerNumberModel(FeatureFlags.normalizationRange, 0.05, 1.0, 0.05); // min 0.05, max 1.0, step 0.05
        JSpinner normalizationRangeSpinner = new JSpinner();
        normalizationRangeSpinner.setModel(normalizationRangeModel);
        
        add(lblNormalizationRange, strings[14]);
        add(normalizationRangeSpinner, strings[10]);
        
        JLabel lblDecayBase = new JLabel(Localizer.translate(strings[18]));
        JSpinner decayBaseSpinner = new JSpinner();
        decayBaseSpinner.setModel(new SpinnerNumberModel(FeatureFlags.decayBase, 0.1, 1.0, 0.05)); // min 0.1, max 1.0, step 0.05
        
        add(lblDecayBase, strings[16]);
        add(decayBaseSpinner, strings[0]);
        
        JLabel lblTrailLength = new JLabel(Localizer.translate(strings[7]));
        JSpinner trailLengthSpinner = new JSpinner();
        trailLengthSpinner.setModel(new SpinnerNumberModel(FeatureFlags.trailLength, 1, 50, 1));
        
        add(lblTrailLength, strings[9]);
        add(trailLengthSpinner, strings[3]);
        
        JLabel lblAnimationDelay = new JLabel(Localizer.translate(strings[13]));
        JSpinner animationDelaySpinner = new JSpinner();
        // Seconds are shown as milliseconds: a delay of 0.005 appears as 5.0, and a stored delay
        // above 0.01 s is outside this range and makes the constructor throw.
        animationDelaySpinner.setModel(new SpinnerNumberModel(FeatureFlags.animationDelay * 1000.0, 0.0, 10.0, 0.5)); // in ms
        
        add(lblAnimationDelay, strings[15]);
        add(animationDelaySpinner, strings[2]);
        
        JButton btnApply = new JButton(Localizer.translate(strings[11]));
        btnApply.addActionListener(e -> {
            // Update FeatureFlags values from spinner values
            int maxIntensity = (Integer) maxIntensitySpinner.getValue();
            double normalizationRange = (Double) normalizationRangeSpinner.getValue();
            double decayBase = (Double) decayBaseSpinner.getValue();
            int trailLength = (Integer) trailLengthSpinner.getValue();
            // Dividing by 1000 turns the shown milliseconds back into seconds, so 5.0 is stored as
            // 0.005.
            double animationDelay = (Double) animationDelaySpinner.getValue() / 1000.0; // convert ms to seconds
            FeatureFlags.maxIntensity = maxIntensity;
            // The double spinner values are narrowed to float before being stored.
            FeatureFlags.normalizationRange = (float) normalizationRange;
            FeatureFlags.decayBase = (float) decayBase;
            FeatureFlags.animationDelay = (float) animationDelay;
        });
        
        add(btnApply, strings[5]);
    }
}
