package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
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

public class DateTimePickerDialog extends JDialog {
	public static final int DATE = 0;
	public static final int TIME = 1;
	public static final int DATE_TIME = 2;
	private boolean confirmed;
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	private static final String[] TEXTS;

	public DateTimePickerDialog(int type) {
		this(type, new Date());
	}

	public DateTimePickerDialog(int type, boolean visible) {
		this(type, new Date(), visible);
	}

	public DateTimePickerDialog(int type, Date time) {
		this(type, time, true);
	}

	public DateTimePickerDialog(int type, Date time, boolean visible) {
		super();
		boolean isReady = EntryFrame.isReady();
		confirmed = false;
		titleSelection: {
			if (type == DATE) {
				setTitle(TEXTS[18]);
				if (isReady) {
					break titleSelection;
				}
			}
			if (type == TIME) {
				setTitle(TEXTS[16]);
				if (!isReady) {
					setTitle(TEXTS[5]);
				}
			} else {
				setTitle(TEXTS[5]);
			}
		}
		setModal(true);
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", TEXTS[21], TEXTS[22]));
		setContentPane(contentPanel);
		JPanel pickerPanel = new JPanel();
		contentPanel.add(pickerPanel, TEXTS[0]);
		JButton confirmButton = new JButton(TEXTS[8]);
		pickerPanel.setLayout(new MigLayout("", TEXTS[13], TEXTS[3]));
		pickerPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[10],
						TitledBorder.CENTER, TitledBorder.TOP, null, null));
		calendar = Calendar.getInstance();
		calendar.setTime(time);
		JPanel datePanel = new JPanel();
		JXDatePicker datePicker = new JXDatePicker();
		datePicker.setDate(calendar.getTime());
		datePicker.setFormats(new DateFormat[] { new SimpleDateFormat(TEXTS[2]) });
		datePanel.add(datePicker);
		if (type != TIME) {
			pickerPanel.add(datePanel, TEXTS[1]);
		}
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		timePanel.add(new JLabel(TEXTS[6]));
		HourSpinnerModel hourModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hourModel);
		timePanel.add(hourSpinner);
		timePanel.add(new JLabel(TEXTS[15]));
		MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteModel);
		timePanel.add(minuteSpinner);
		timePanel.add(new JLabel(TEXTS[9]));
		SecondSpinnerModel secondModel = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondModel);
		timePanel.add(secondSpinner);
		if (type != DATE) {
			pickerPanel.add(timePanel, TEXTS[11]);
		}
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, TEXTS[20]);
		JButton confirmButton2 = new JButton(TEXTS[19]);
		confirmButton2.addActionListener(e -> {
			confirmed = true;
			Calendar date = Calendar.getInstance();
			date.setTime(datePicker.getDate());
			calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
					((Number) hourSpinner.getValue()).intValue(), ((Number) minuteSpinner.getValue()).intValue(),
					((Number) secondSpinner.getValue()).intValue());
			dispose();
		});
		buttonPanel.setLayout(new MigLayout("", TEXTS[7], TEXTS[4]));
		buttonPanel.add(confirmButton2, TEXTS[17]);
		JButton cancelButton = new JButton(TEXTS[12]);
		cancelButton.addActionListener(e -> {
			confirmed = false;
			dispose();
		});
		buttonPanel.add(cancelButton, TEXTS[14]);
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		setVisible(visible);
		if (Settings5.current() != null) {
			EntryFrame.setReady(!isReady);
		}
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public Date getDate() {
		return calendar.getTime();
	}

	static {
		// Decodes the string table: two encoded blocks of length-prefixed parts, each char xored with a rotating mask
		String[] decoded = new String[23];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char partLength = '\u000e';
		int position = -1;
		int key = 31;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 21;
						break;
					case 1:
						mask = 121;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 40;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 12;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < length) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			length = "".length();
			partLength = '\u0006';
			position = -1;
			key = 64;
			secondBlock = true;
		}
		TEXTS = decoded;
	}
}
