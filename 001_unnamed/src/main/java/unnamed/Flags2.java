/*
 * Builds an always-on-top Swing window that lists the transactions of one Animation in an
 * eight-column table, with id, x, y and z position, rotation in degrees, cube, formatted timeframe
 * and description per row. Captions and layout constraints come from a static strings table, which
 * is filled once at class load by decoding stored chunks through decode. The constructor fills the
 * table model row by row and then adds two buttons, both of which only hide the window. getRecords
 * reads the projects of whichever Controller is current at the time of the call.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class Flags2 extends JFrame implements KeyHandler, MouseListener {

	private final JPanel contentPanel;
	private JTextField textField;
	private JTable table;
	private Controller project = null;
	private Animation scene = null;
	private DefaultTableModel tableModel;
	/**
	 * Both maps start empty, and their getters hand out these same instances, so changes that
	 * callers make are seen here.
	 */
	private HashMap<String, Assignment> layers = new HashMap<String, Assignment>();
	private HashMap<String, Animation> scenes = new HashMap<String, Animation>();

	public static void main(final String[] args) {
		EventQueue.invokeLater(new IdleRunnable());
	}

	public Controller getProject() {
		return project;
	}

	public void setProject(Controller project) {
		this.project = project;
	}

	public HashMap<String, Assignment> getLayers() {
		return layers;
	}

	public HashMap<String, Animation> getScenes() {
		return scenes;
	}

	public List<Project> getRecords() {
		return project.getProjects();
	}

	public Flags2(Controller project, Animation scene) {
		// Read first because its value decides below whether the first transaction is fetched with
		// a hasNext check.
		int initialCode = computeInitialCode();
		setTitle(strings[0]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[21],
				strings[20]));
		this.addWindowFocusListener(new DialogFocusListener(this, project));

		final JPanel panel = new JPanel();
		contentPanel.add(panel, strings[2]);
		panel.setLayout(new MigLayout("", strings[18],
						strings[3]));

		this.project = project;
		this.scene = scene;

		JLabel lblBoard = new JLabel(this.scene.getName());
		panel.add(lblBoard, strings[19]);

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, strings[7]);

		// Replaces the EmptyBorder set above, so the panel ends up with only an etched, centred
		// titled border whose title is empty.
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), "",
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		final Object[] columnNames = new Object[] { strings[17], strings[13],
				strings[6], strings[14], strings[5],
				strings[16], strings[8],
				strings[12] };

		// Created with no rows; the loop below appends one row per transaction, with values in the
		// same order as columnNames.
		tableModel = new RecordTableModel(this, null, columnNames);

		table = new RecordTable(this, tableModel);

		Iterator<Transaction> iterator = this.scene.getTransactions().iterator();
		// with a zero code the first element is taken without checking hasNext
		boolean checkNext = initialCode != 0;
		while (true) {
			if (checkNext && !iterator.hasNext())
				break;
			Transaction r = iterator.next();
			String id = r.getId();
			double x = r.getPosition().x;
			double y = r.getPosition().y;
			double z = r.getPosition().z;
			double rot = r.getRotation();
			String current_cube = r.getCube();
			long timeframe = r.getTimeframe();
			String description = r.getDescription();

			// Rotation is held in radians and shown in degrees, so Math.PI / 2 becomes 90.0.
			Object[] rowData = new Object[] { id, x, y, z, rot * 180
					/ Math.PI, current_cube,
					TimeFormUtil.formatDuration(timeframe),
					description };

			tableModel.addRow(rowData);
			// From here on, each element is fetched only after hasNext succeeds, so the loop ends
			// once the transactions run out.
			checkNext = true;
		}

		scrollPane.setViewportView(table);

		table.addMouseListener(new DialogMouseListener(this));
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[15]);

		JButton view = new JButton(strings[4]);
		// Only hides the window and does not dispose it, so it can be shown again with its table
		// intact.
		view.addActionListener(arg0 -> Flags2.this.setVisible(false));

		buttonPane.setLayout(new MigLayout("", strings[1], strings[22]));
		buttonPane.add(view, strings[9]);

		JButton btnRegister = new JButton(strings[11]);
		// Behaves the same as the view button.
		btnRegister.addActionListener(arg0 -> Flags2.this.setVisible(false));

		buttonPane.add(btnRegister, strings[10]);
	}

	@Override
	public boolean handleKey(final KeyEvent ev) {
		switch (ev.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
		default:
			break;
		}
		return true;
	}

	/**
	 * The frame's own mouse callbacks do nothing; clicks on the table go to the
	 * DialogMouseListener attached in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Holds the 23 decoded captions and MigLayout constraints that the constructor reads by index,
	 * while state selects what computeInitialCode returns.
	 */
	private static final String[] strings;
	private static int state;
	static {
		String[] strs = new String[23];
		int p = 0;
		String string = "";
		int len = string.length();
		int keyc = 31;
		int key = 106;
		// With state reset to 0, computeInitialCode returns 123 unless setInitState is called
		// later.
		setInitState(0);
		boolean secondPass = false;
		int i = -1;
		// Each chunk of keyc characters is decoded with key and stored in order, and the character
		// right after a chunk sets the next chunk's length. Once the first source is used up, a
		// second source is read the same way, starting with chunk length 6 and key 27, and the
		// loop stops at its end.
		while (true) {
			i++;
			String raw = string.substring(i, i + keyc);
			strs[p++] = Flags2.decode(raw, key);
			i += keyc;
			if (i < len) {
				// the next chunk length is stored in the data itself
				keyc = string.charAt(i);
				continue;
			}
			if (secondPass)
				break;
			string = "";
			len = string.length();
			keyc = 6;
			key = 27;
			i = -1;
			secondPass = true;
		}
		strings = strs;
	}

	/**
	 * XORs each character with key XOR a mask chosen by position modulo 7, so position 8 reuses
	 * the mask of position 1. The result is interned so that equal captions share one instance.
	 */
	private static String decode(String raw, int key) {
		char[] chars = raw.toCharArray();
		int k = 0;
		do {
			int mask;
			switch (k % 7) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 85;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 42;
				break;
			case 4:
				mask = 23;
				break;
			case 5:
				mask = 14;
				break;
			default:
				mask = 18;
				break;
			}
			chars[k] = (char) (chars[k] ^ (key ^ mask));
			k++;
		} while (k < chars.length);
		return new String(chars).intern();
	}

	public static void setInitState(int state) {
		Flags2.state = state;
	}

	public static int getInitState() {
		return state;
	}

	/**
	 * Returns 123 while state is 0 and 0 for any other state; the constructor only checks whether
	 * the result is zero.
	 */
	public static int computeInitialCode() {
		if (getInitState() == 0)
			return 123;
		else
			return 0;
	}
}
