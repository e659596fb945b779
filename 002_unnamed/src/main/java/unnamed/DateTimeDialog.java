/*
 * Shows a modal dialog for picking a date, a time of day, or both, starting from a given Date or
 * from now. The mode decides the title and which controls are shown. OK copies the picker's day
 * and the hour, minute and second spinners into the shared calendar, sets confirmed and disposes
 * the dialog. Cancel clears confirmed and disposes it. Callers read isConfirmed and getDate once
 * the dialog has closed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {

	public static final int MODE_START = 0;
	public static final int MODE_END = 1;
	public static final int MODE_ALL = 2;

	/**
	 * True only after OK was pressed; Cancel, or closing the window, leaves it false.
	 */
	private boolean confirmed;
	/**
	 * Starts as the passed date and is overwritten only by OK, so getDate returns the initial date
	 * when the dialog was cancelled.
	 */
	private Calendar calendar;

	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;

	private static final String[] strings;

	static {
		// Decodes the packed string table, which is stored in two parts
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 25;
		int offset = -1;
		int seed = 10;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 95;
						break;
					case 3:
						mask = 80;
						break;
					case 4:
						mask = 83;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 72;
						break;
				}
				// Each char is XORed with the seed combined with one of seven masks, chosen by its
				// position in the chunk modulo 7.
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// The char right after a chunk gives the next chunk's length; the second part restarts
			// with its own length and seed.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
			} else if (lastPart) {
				break;
			} else {
				lastPart = true;
				packed = "";
				packedLength = packed.length();
				chunkLength = 25;
				offset = -1;
				seed = 41;
			}
		}
		strings = decoded;
	}

	public DateTimeDialog(int mode) {
		// Defaults to the current moment and to showing the dialog at once.
		this(mode, new Date());
	}

	public DateTimeDialog(int mode, boolean visible) {
		this(mode, new Date(), visible);
	}

	public DateTimeDialog(int mode, Date date) {
		this(mode, date, true);
	}

	public DateTimeDialog(int mode,
						  Date date, boolean visible) {
		int[] flags = AbsenceEditor.getFlags();

		confirmed = false;

		// Start mode gets the title at index 7 unless the flags are null; then, as for end mode
		// with null flags and for every other mode, index 20 wins.
		if (mode == MODE_START) setTitle(strings[7]);
		if ((mode != MODE_START) || (flags == null)) {
			if (mode == MODE_END) {
				setTitle(strings[13]);
				if (flags == null) setTitle(strings[20]);
			} else {
				setTitle(strings[20]);
			}
		}

		setModal(true);

		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", strings[16], strings[12]));
		setContentPane(contentPanel);

		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[8]);

		new JButton(strings[2]);

		panel.setLayout(new MigLayout("", strings[18], strings[11]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		calendar = Calendar.getInstance();
		calendar.setTime(date);

		JPanel datePanel = new JPanel();

		JXDatePicker datePicker = new JXDatePicker();
		datePicker.setDate(calendar.getTime());
		datePicker.setFormats(new SimpleDateFormat(strings[10]));
		datePanel.add(datePicker);

		// The date picker is shown in every mode except end mode, so MODE_START and MODE_ALL show
		// it.
		if (mode != MODE_END) panel.add(datePanel, strings[14]);

		JPanel spinnerPanel = new JPanel();
		spinnerPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		spinnerPanel.add(new JLabel(strings[1]));
		// Seeded with the 24-hour hour, so 3 PM starts the spinner at 15.
		HourSpinnerModel hourSpinnerModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hourSpinnerModel);
		spinnerPanel.add(hourSpinner);
		spinnerPanel.add(new JLabel(strings[15]));

		MinuteSpinnerModel minuteSpinnerModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteSpinnerModel);
		spinnerPanel.add(minuteSpinner);
		spinnerPanel.add(new JLabel(strings[5]));

		SecondSpinnerModel secondSpinnerModel = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondSpinnerModel);
		spinnerPanel.add(secondSpinner);

		// The spinners are shown in every mode except start mode; hidden controls still keep their
		// initial values, which OK then writes back.
		if (mode != MODE_START) panel.add(spinnerPanel, strings[4]);

		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[17]);
		JButton okButton = new JButton(strings[9]);
		okButton.addActionListener(e -> {
			confirmed = true;
			Calendar newDate = Calendar.getInstance();
			newDate.setTime(datePicker.getDate());

			// Only the six listed fields are set, so the milliseconds of the initial date survive.
			// In end mode the day comes from the unseen picker, which is still the initial day.
			calendar.set(newDate.get(Calendar.YEAR), newDate.get(Calendar.MONTH),
					newDate.get(Calendar.DAY_OF_MONTH), ((Number) hourSpinner.getValue()).intValue(),
					((Number) minuteSpinner.getValue()).intValue(),
					((Number) secondSpinner.getValue()).intValue());
			dispose();
		});
		buttonPanel.setLayout(new MigLayout("", strings[3], strings[19]));
		buttonPanel.add(okButton, strings[0]);

		JButton cancelButton = new JButton(strings[6]);
		cancelButton.addActionListener(e -> {
			confirmed = false;
			dispose();
		});
		buttonPanel.add(cancelButton, strings[21]);

		pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the screen: a 300x200 dialog on a 1920x1080 screen lands at (810, 440).
		setLocation((dim.width - getWidth()) / 2, (dim.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		// Because the dialog is modal, passing true blocks here until OK or Cancel disposes it, so
		// the result is ready when the constructor returns.
		setVisible(visible);
		if (Diagnostics.current() != null) AbsenceEditor.setFlags(new int[5]);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Date getDate() {
		return calendar.getTime();
	}
}
