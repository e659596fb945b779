package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ConnectDialog extends JFrame
implements StatusSink, KeyHandler {

	private static final long serialVersionUID = 1L;

	private Session2 session;

	static ResourceLocator resources = null;

	/**
	 * Drag start location.
	 */
	private static Point origin;

	static boolean ready = false;

	/**
	 * Panel that shows the progress bar.
	 */
	private ProgressPanel progressWidget = null;
	private JLabel statusLabel;

	/*
	 * Report a progress message.
	 */
	@Override
	public void onMessage(String message) {
		statusLabel.setText(message + " ");
	}

	@Override
	public void onProgress(double portion) {
		int max = progressWidget.getProgressBar().getMaximum();
		int min = progressWidget.getProgressBar().getMinimum();
		int value = min;
		value += (max - min) * portion;
		progressWidget.getProgressBar().setValue(value);
	}

	@Override
	public void onComplete() {
		ConnectDialog.this.setVisible(false);
	}

	public ConnectDialog(Session2 session, String message, ProjectFile info) {
		super();
	try{
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));

		this.session = session;

		Container pane = this.getContentPane();
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle(message);

		this.setUndecorated(true);

		// allow user to drag the dialog if it lacks decoration
		origin = null;
		addMouseListener(new DragStartListener(this));
		addMouseMotionListener(new DragMotionListener(this));

		pane = this.getContentPane();
		pane.setLayout(new MigLayout("", strings[16], strings[20]));

		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel.setBackground(UIManager.getColor(strings[11]));
		pane.add(panel, strings[37]);
		panel.setLayout(new MigLayout("", strings[9], strings[30]));

		{
			JPanel panel_title = new JPanel();
			try{
			panel.add(panel_title, strings[12]);
			panel_title.setLayout(new MigLayout("", strings[43], strings[41]));
			
			if (info == null) {
				Log.log.error(strings[21]);
				System.exit(1);
			}

			JLabel label = new JLabel(info.getDisplayName());
			panel_title.add(label, strings[36]);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setFont(new Font(strings[24], Font.BOLD, 14));

			String product = info.getProductId();
			String productVersion = info.getVersion();
			label = new JLabel(product + strings[2] + productVersion);
			panel_title.add(label, strings[8]);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setFont(new Font(strings[33], Font.BOLD, 14));

			String vendorTitle = Messages2.getString(strings[42]);
			String vendorVersion = info.getVersion();
			label = new JLabel(vendorTitle + strings[14] + vendorVersion);
			panel_title.add(label, strings[15]);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setFont(new Font(strings[33], Font.BOLD, 14));
			
			}catch(IllegalArgumentException iaEx){
				throw iaEx;
			}
		}

		{
			JPanel panel_info = new JPanel();
			panel.add(panel_info, strings[17]);
			panel_info.setLayout(new MigLayout("", strings[27], strings[40]));

			JLabel label = new JLabel(Messages2.getString(strings[47]));
			panel_info.add(label, strings[31]);
			label.setFont(new Font(strings[3], Font.PLAIN, 10));

			label = new JLabel(this.session.getInfo());
			panel_info.add(label, strings[39]);
			label.setFont(new Font(strings[13], Font.PLAIN, 10));

			label = new JLabel(Messages2.getString(strings[18]));
			panel_info.add(label, strings[34]);
			label.setFont(new Font(strings[13], Font.PLAIN, 10));

			label = new JLabel(info.getSourceName());
			panel_info.add(label, strings[48]);
			label.setToolTipText(label.getText());
			label.setFont(new Font(strings[13], Font.PLAIN, 10));
			label.setMaximumSize(new Dimension(430, 20));
			UiHelper.bindPathClick(this, label, info.getSourcePath());

			label = new JLabel(Messages2.getString(strings[22]));
			panel_info.add(label, strings[38]);
			label.setFont(new Font(strings[13], Font.PLAIN, 10));

			Path path = this.session.projectPath(info, false);
			label = new JLabel(path.toString());
			panel_info.add(label, strings[26]);
			label.setToolTipText(label.getText());
			label.setFont(new Font(strings[13], Font.PLAIN, 10));
			label.setMaximumSize(new Dimension(430, 20));
			UiHelper.bindPathClick(this, label, path);
		}

        {
            JPanel panel_normalSessionInfo = new JPanel();
            panel_normalSessionInfo.setBorder(null);

            this.getContentPane().add(panel_normalSessionInfo, strings[6]);
            panel_normalSessionInfo.setLayout(new MigLayout("", strings[4], strings[35]));
            
            JLabel label = new JLabel("");
            label.setIcon(ResourceLocator.getVariantIcon(false));
            panel_normalSessionInfo.add(label, strings[45]);

            final Locale currentLocale = Messages2.getLocale();
            String language = currentLocale.getDisplayLanguage(currentLocale);

            label = new JLabel();
            label.setText(language);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            label.setFont(new Font(strings[33], Font.ITALIC, 9));
            panel_normalSessionInfo.add(label, strings[49]);

            label = new JLabel();

            String connectedTo = Messages.format(strings[46], new Object[] {});
            connectedTo += session.getConfig().getSettings().getName();
            connectedTo += strings[19] + BuildInfo.getSummary() + strings[19] + BuildInfo.getBuildDate();
            if (Feature.SafeMode.isEnabled()) {
                connectedTo += strings[29] + 
                Messages.format(strings[7], new Object[] {}) + "";
            }
            label.setText(connectedTo);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setFont(new Font(strings[33], Font.ITALIC, 9));
            panel_normalSessionInfo.add(label, strings[28]);
        }
		{
			JPanel panel_progress = new JPanel();
			this.getContentPane().add(panel_progress, strings[32]);
			panel_progress.setLayout(new MigLayout(strings[0], strings[23], strings[5]));

			statusLabel = new JLabel(strings[25]);
			statusLabel.setFont(new Font(strings[13], Font.ITALIC, 10));
			panel_progress.add(statusLabel, strings[1]);

			progressWidget = new ProgressPanel();
			progressWidget.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressWidget.getProgressBar().setBounds(10, 260, 348, 18);
			panel_progress.add(progressWidget.getProgressBar(), strings[10]);
		}
		this.setSize(508, 375);
		this.pack();
		setLocationRelativeTo(null);

		if (Feature.TOUCH_SCREEN.isEnabled()) {
			setAlwaysOnTop(true);
			toFront();
		}
	}catch(IllegalArgumentException | SecurityException secEx){
		Log.log.error(secEx.getMessage());
		Log.log.info(strings[44]);
		System.exit(0);
	}
	
	}

	/**
	 * Consumes every key event.
	 * 
	 * @param event
	 *            Key event that triggered the listener.
	 * @return always true.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}
	
	private static final String[] strings;
	// decodes the XOR-masked string table, stored as length-prefixed chunks
	static
	{
		String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0005';
		int position = -1;
		outer:
		while (true) {
			int key = 69;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 35;
							break;
						case 1:
							mask = 100;
							break;
						case 2:
							mask = 111;
							break;
						case 3:
							mask = 20;
							break;
						case 4:
							mask = 49;
							break;
						case 5:
							mask = 85;
							break;
						default:
							mask = 40;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							break;
						}
						strings = decoded;
						resources = new ResourceLocator();
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							continue outer;
						}
						data = "";
						dataLength = data.length();
						chunkLength = '\b';
						position = -1;
						break;
				}
				key = 24;
				position++;
				chunk = data.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}

}
