/*
 * Builds a MigLayout settings form with five labelled spinners seeded from static Constants
 * values, plus an apply button. The spinners take their values once, at construction. Only the
 * apply handler writes values back, and it writes four of them into Constants. Label texts are
 * looked up through Messages2 using keys from the string table, and the layout constraints come
 * from the same table.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel3 extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	public SettingsPanel3()
	{
		String[] s = strings;
		MigLayout mig = new MigLayout("", s[12], s[2]);
		setLayout(mig);
		
		JLabel lbL = new JLabel(Messages2.getString(s[3]));
		// SpinnerNumberModel throws IllegalArgumentException if the starting value lies outside
		// its bounds, so Constants.count must be between 3 and 10 when the panel is built.
		SpinnerNumberModel modelL = new SpinnerNumberModel(Constants.count, 3, 10, 1);
		JSpinner spL = new JSpinner();
		spL.setModel(modelL);
		add(lbL, s[4]);
		add(spL, s[14]);
		
		JLabel lbE = new JLabel(Messages2.getString(s[7]));
		// The integer 1 widens to double here, giving a range of 0.05 to 1 in steps of 0.05.
		SpinnerNumberModel modelE = new SpinnerNumberModel(Constants.rate, 0.05, 1, 0.05);
		JSpinner spE = new JSpinner();
		spE.setModel(modelE);
		add(lbE, s[18]);
		add(spE, s[10]);
		
		JLabel lbP = new JLabel(Messages2.getString(s[9]));
		JSpinner spP = new JSpinner();
		spP.setModel(new SpinnerNumberModel(Constants.factor, 0.1, 1, 0.05));
		add(lbP, s[11]);
		add(spP, s[17]);
		
		JLabel lbS = new JLabel(Messages2.getString(s[8]));
		JSpinner spS = new JSpinner();
		spS.setModel(new SpinnerNumberModel(Constants.amount, 1, 50, 1));
		add(lbS, s[1]);
		add(spS, s[0]);
		
		JLabel lbW = new JLabel(Messages2.getString(s[5]));
		JSpinner spW = new JSpinner();
		// The spinner shows the delay in milliseconds, but its maximum is 10.0. For example, 0.005
		// seconds shows as 5.0, and any delay above 0.01 seconds falls outside the bounds.
		spW.setModel(new SpinnerNumberModel(Constants.delaySeconds * 1000.0, 0.0, 10.0, 0.5));
		add(lbW, s[16]);
		add(spW, s[13]);
		
		JButton applyButton = new JButton(Messages2.getString(s[6]));
        applyButton.addActionListener(e -> {

            // These unboxing casts rely on the L and S models holding Integer values and the
            // others holding Double; a different boxed type would throw ClassCastException.
            int L_value = (int) spL.getValue();
            double E_value = (double) spE.getValue();
            double P_value = (double) spP.getValue();
            int S_value = (int) spS.getValue();
            // Dividing by 1000 reverses the scaling done at construction: a spinner value of 5.0
            // becomes 0.005 seconds.
            double W_value = ((double) spW.getValue()) / 1000;

            Constants.count = L_value;
            // The double values are narrowed to float when stored.
            Constants.rate = (float) E_value;
            Constants.factor = (float) P_value;
            Constants.delaySeconds = (float) W_value;
        });
		add(applyButton, s[15]);
	}

    private static final String[] strings;

    // Decodes the string table: every segment is XOR-masked, and each segment
    // after the first is preceded by a character holding its length.
    static
    {
        // Nineteen slots, covering every index from s[0] to s[18] that the constructor reads.
        String[] table = new String[19];
        int count = 0;
        String[] sources = { "", "" };
        char[] firstLengths = { '\b', '\b' };
        // Each pass XORs its characters with its own key combined with the position mask, so the
        // same position decodes differently in the two sources.
        int[] keys = { 101, 124 };
        for (int pass = 0; pass < sources.length; pass++)
        {
            String source = sources[pass];
            int length = source.length();
            char segmentLength = firstLengths[pass];
            int pos = -1;
            while (true)
            {
                pos++;
                char[] chars = source.substring(pos, pos + segmentLength).toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    switch (index % 7)
                    {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 123;
                        break;
                    }
                    chars[index] = (char) (chars[index] ^ (keys[pass] ^ mask));
                    index++;
                }
                while (index < chars.length);
                table[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= length)
                    break;
                segmentLength = source.charAt(pos);
            }
        }
        strings = table;
    }
}
