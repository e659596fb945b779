package unnamed;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler {

	private static final String[] strings;

	private AppContext2 registry = null;
	
	private static final long serialVersionUID = -1544412928926339905L;

	private Session2 workspace;
	
	Window owner = null;
	ActionListener escapeListener = this::onEscapePressed;
	
	
	/**
	 * Create the user interface dialog.
	 */
	public AboutDialog(AppContext2 registry, Window owner, Session2 workspace) {

		super(owner, ModalityType.APPLICATION_MODAL);
		String[] __table = Settings5.getCurrent(); 
		this.registry = registry;
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		this.registry.addKeyHandler(this);
		KeyStroke ks;
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction( this.escapeListener, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);   				
		addComponentListener(new ComponentWatcher(this));

		this.owner = owner;

		setResizable(false);
		setTitle(Messages2.translate(strings[ 7]));
		this.workspace = workspace;

        Container contentPane = getContentPane();
        contentPane.setLayout(null);

        JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setBackground(UIManager.getColor(strings[16]));
        panel.setBounds(10, 102, 528, 256);
        panel.setLayout(null);
        contentPane.add(panel);
		
        Camera camera = App.getInstance().getCamera();
        if(camera != null) {
        	addProjectLabels(panel, camera);
        	if (__table == null) {
        		Settings5.setStringTable(new String[2]);
        		Log.log.warn(strings[18]);
        	}
        }
        else {
        	Log.log.warn(strings[18]);
        }
    
		{
			Camera camera2 = App.getInstance().getCamera();
			{
				Path p = this.workspace.getFallbackPath(camera2, false);
				JLabel jl = new JLabel(p.toString());
				jl.setToolTipText(p.toString());
				UiHelper.bindPathClick(this, jl, p);
				jl.setFont(new Font(strings[ 9], Font.PLAIN, 10));
			    jl.setBounds(62, 205, 342, 14);
			    panel.add(jl);
			}

		}
        
        JLabel biosIdLabel = new JLabel( Messages2.translate(strings[ 8]));
        biosIdLabel.setBounds(10, 116, 56, 14);
        panel.add(biosIdLabel);
        biosIdLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
        
    	JLabel biosIdStringLabel = new JLabel((String)null);
    	
        biosIdStringLabel.setBounds(62, 116, 342, 14);
        panel.add(biosIdStringLabel);
        biosIdStringLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
        
        JLabel ab_biosReleaseLabel = new JLabel( Messages2.translate(strings[12]));
        ab_biosReleaseLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
        ab_biosReleaseLabel.setBounds(10, 133, 56, 14);
        panel.add(ab_biosReleaseLabel);
        
        JLabel ab_projektLinkLabel = new JLabel( Messages2.translate(strings[11]));
        ab_projektLinkLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
        ab_projektLinkLabel.setBounds(10, 150, 95, 14);
        panel.add(ab_projektLinkLabel);
        
        String link =strings[19];
        JLabel projektlink = new JLabel( link);
        projektlink.addMouseListener(new LinkClickListener2(this, link ));
        projektlink.setForeground(UiHelper.getHighlightColor());
        projektlink.setFont(new Font(strings[13], Font.ITALIC, 10));
        projektlink.setBounds(98, 150, 112, 14);
        panel.add(projektlink);
        
        JLabel ab_projectPageLabel = new JLabel( Messages2.translate(strings[0]));
        ab_projectPageLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
        ab_projectPageLabel.setBounds(10, 223, 95, 14);
        panel.add(ab_projectPageLabel);
        
        String link2 = strings[17];
        JLabel projektpage = new JLabel( link2);
        projektpage.addMouseListener(new LinkClickListener2(this, link2 ));
        projektpage.setForeground(UiHelper.getHighlightColor());
        projektpage.setFont(new Font(strings[13], Font.ITALIC, 10));
        projektpage.setBounds(98, 223, 112, 14);
        panel.add(projektpage);
        
        {
        	JLabel jl2 = new JLabel(workspace.profileName());
        	jl2.setFont(new Font(strings[13], Font.PLAIN, 10));
        	jl2.setBounds(62, 133, 342, 14);
        	panel.add(jl2);
        }
            
        {
        	JPanel logoPanel = new JPanel();
        	logoPanel.setBorder(null);
        	logoPanel.setBounds(10, 11, 528, 92);
        	getContentPane().add(logoPanel);
        	logoPanel.setLayout(null);
        	{
        		JLabel verlabel = new JLabel();
                verlabel.setText( Messages2.translate(strings[3]) + BuildInfo.getSummary() + " " + BuildInfo.getBuildDate() );
        		verlabel.setHorizontalAlignment(SwingConstants.RIGHT);
        		verlabel.setFont(new Font(strings[10], Font.PLAIN, 10));
        		verlabel.setBounds(32, 68, 486, 24);
        		logoPanel.add(verlabel);
        	}
        	{
        		JLabel iconHolder = new JLabel("");
        		iconHolder.setHorizontalAlignment(SwingConstants.CENTER);
        		iconHolder.setIcon(ResourceLocator.getVariantIcon(false));
        		iconHolder.setBounds(0, 0, 528, 72);
        		logoPanel.add(iconHolder);
        	}
        }

        setSize(552, 395);
        setLocationRelativeTo(this.owner);
	}
	
	private void addProjectLabels(JPanel panel, Camera camera) {

		JLabel modelLabel = new JLabel(camera.getModelName());
        modelLabel.setHorizontalAlignment(SwingConstants.CENTER);
        modelLabel.setFont(new Font(strings[15], Font.BOLD, 14));
        modelLabel.setBounds(10, 8, 528, 18);
        panel.add(modelLabel);
		
		JLabel customerLabel = new JLabel(camera.getCustomerName());
		customerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		customerLabel.setFont(new Font(strings[15], Font.BOLD, 14));
		customerLabel.setBounds(10, 28, 528, 18);
		panel.add(customerLabel);
		
		JLabel percName = new JLabel(camera.getTitle());
		percName.setHorizontalAlignment(SwingConstants.CENTER);
		percName.setFont(new Font(strings[15], Font.BOLD, 14));
		percName.setBounds(10, 48, 528, 18);
        panel.add(percName);
		
		String projectName = Messages2.translate(strings[1]);
		String projectNumber =    camera.getProjectNumber();
		JLabel projectLabel = new JLabel(projectName + strings[2] + projectNumber);
	    projectLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    projectLabel.setFont(new Font(strings[15], Font.BOLD, 14));
        projectLabel.setBounds(10, 68, 528, 18);
		panel.add(projectLabel);
		
  		JLabel addingLabel = new JLabel( Messages2.translate(strings[4]));
		addingLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
		addingLabel.setBounds(10, 178, 56, 14);
		panel.add(addingLabel);

  		JLabel plactlLabel = new JLabel( Messages2.translate(strings[21]));
  		plactlLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
  		plactlLabel.setBounds(10, 191, 56, 14);
  		panel.add(plactlLabel);
  		
  		JLabel lbl_configLabel = new JLabel( Messages2.translate(strings[14]));
  		lbl_configLabel.setFont(new Font(strings[13], Font.PLAIN, 10));
  		lbl_configLabel.setBounds(10, 205, 56, 14);
  		panel.add(lbl_configLabel);
  		
		{
			JLabel adaptations = new JLabel( workspace.getAdaptations());
			adaptations.setFont(new Font(strings[13], Font.PLAIN, 10));
			adaptations.setBounds(62, 178, 276, 14);
			panel.add(adaptations);
		}
  	        
        {
        	Path p = camera.getDirectory();
        	JLabel jl3 = new JLabel(p.toString());
        	jl3.setToolTipText(p.toString());
        	UiHelper.bindPathClick(this, jl3, p);
        	
        	jl3.setFont(new Font(strings[13], Font.PLAIN, 10));
        	jl3.setBounds(62, 191, 342, 14);
        	panel.add(jl3);
        }  	        
	}
	
	
	public static void browseUrl(String projectName, String projectNumber, String version) throws IOException, URISyntaxException {
		String url = String.format(
				strings[6],
				projectName, urlEncode(projectNumber), urlEncode(version));
		
		Desktop desktop = (Desktop.isDesktopSupported()) ? Desktop.getDesktop() : null;
		if (desktop == null)
			return;
		if (!desktop.isSupported(Desktop.Action.BROWSE)) {
			return;
		}

		Desktop.getDesktop().browse(new URI(url));
	}
	
	private static final String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, strings[20]).replace("", strings[5]);
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Force release of all resources.
	 */
	@Override
	public void dispose() {
		this.registry.removeKeyHandler(this);
		super.dispose();
	}

	
	/**
	 * Accepts every key event.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}
	
	
	private void onEscapePressed(ActionEvent e) {
		dispose();
	}
	
	// Decodes the string table; every chunk is XOR-masked with a key and a seven-entry table.
	static {
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0013';
		int pos = -1;
		decode:
		while (true) {
			int key = 13;
			String chunk = data.substring(++pos, pos + chunkLength);
			int part = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 119;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 54;
						break;
					case 3:
						mask = 2;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 30;
						break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				String value = new String(chars).intern();
				switch (part) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					strings = decoded;
					break decode;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue decode;
					}
					data = "";
					dataLength = data.length();
					chunkLength = '\u0005';
					pos = -1;
					break;
				}
				key = 23;
				chunk = data.substring(++pos, pos + chunkLength);
				part = 0;
			}
		}
	}
}
