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
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SplashFrame extends JFrame implements Loader2, KeyHandler {
   private static final long serialVersionUID = 1L;
   private AppContext session;
   static ResourceLocator resources;
   static boolean loaded;
   private ProgressPanel progress;
   private JLabel statusLabel;
   static Point dragOrigin;
   private static final String[] strings;

   // Builds the string table from the encoded data below
   static {
      String[] table = new String[50];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char partLength = '\u0018';
      int position = -1;
      int key = 33;
      boolean lastData = false;

      while(true) {
         ++position;
         char[] chars = data.substring(position, position + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 14;
               break;
            case 1:
               mask = 13;
               break;
            case 2:
               mask = 119;
               break;
            case 3:
               mask = 126;
               break;
            case 4:
               mask = 98;
               break;
            case 5:
               mask = 83;
               break;
            default:
               mask = 6;
            }

            chars[index] = (char)(chars[index] ^ key ^ mask);
            ++index;
         } while(index < chars.length);

         table[count++] = new String(chars).intern();
         position += partLength;
         if(position < dataLength) {
            partLength = data.charAt(position);
            continue;
         }

         if(lastData) {
            break;
         }

         data = "";
         dataLength = data.length();
         partLength = '\u000e';
         position = -1;
         key = 44;
         lastData = true;
      }

      strings = table;
      resources = new ResourceLocator();
   }

   @Override
   public void setStatus(String text) {
      this.statusLabel.setText("" + text + " ");
   }

   @Override
   public void setProgress(double fraction) {
      int value = (int)((double)progress.getProgressBar().getMinimum() + (double)(progress.getProgressBar().getMaximum() - progress.getProgressBar().getMinimum()) * fraction);
      progress.getProgressBar().setValue(value);
   }

   @Override
   public void dismiss() {
      this.setVisible(false);
   }

   public SplashFrame(AppContext session, String title, ActivationConfig config) {
      try {
         this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getDefaultUrl()));
         this.session = session;
         Container contentPane = this.getContentPane();
         this.setDefaultCloseOperation(3);
         this.setTitle(title);
         this.setUndecorated(true);
         dragOrigin = null;
         this.addMouseListener(new PressListener(this));
         this.addMouseMotionListener(new WindowDragListener(this));
         this.getContentPane().setLayout(new MigLayout("", strings[36], strings[37]));
         JPanel mainPanel = new JPanel();
         mainPanel.setBorder(new EtchedBorder(1, null, null));
         mainPanel.setBackground(UIManager.getColor(strings[5]));
         contentPane.add(mainPanel, strings[42]);
         mainPanel.setLayout(new MigLayout("", strings[9], strings[32]));
         JPanel headerPanel = new JPanel();

         try {
            mainPanel.add(headerPanel, strings[6]);
            headerPanel.setLayout(new MigLayout("", strings[2], strings[39]));
            if(config == null) {
               Log2.logger.error(strings[17]);
               System.exit(1);
            }
         } catch (IllegalArgumentException e) {
            throw wrapError(e);
         }

         JLabel titleLabel = new JLabel(config.getTitle());
         headerPanel.add(titleLabel, strings[44]);
         titleLabel.setHorizontalAlignment(0);
         titleLabel.setFont(new Font(strings[24], 1, 14));
         String labelText = config.getVersion();
         String build = config.getBuild();
         JLabel label = new JLabel("" + labelText + strings[40] + build);
         headerPanel.add(label, strings[34]);
         label.setHorizontalAlignment(0);
         label.setFont(new Font(strings[28], 1, 14));
         labelText = Localizer.localize(strings[4]);
         build = config.getBuild();
         label = new JLabel("" + labelText + strings[46] + build);
         headerPanel.add(label, strings[31]);
         label.setHorizontalAlignment(0);
         label.setFont(new Font(strings[28], 1, 14));
         JPanel detailsPanel = new JPanel();
         mainPanel.add(detailsPanel, strings[41]);
         detailsPanel.setLayout(new MigLayout("", strings[16], strings[0]));
         label = new JLabel(Localizer.localize(strings[12]));
         detailsPanel.add(label, strings[25]);
         label.setFont(new Font(strings[11], 0, 10));
         label = new JLabel(this.session.getInfo());
         detailsPanel.add(label, strings[48]);
         label.setFont(new Font(strings[15], 0, 10));
         label = new JLabel(Localizer.localize(strings[35]));
         detailsPanel.add(label, strings[33]);
         label.setFont(new Font(strings[15], 0, 10));
         label = new JLabel(config.getDescription());
         detailsPanel.add(label, strings[43]);
         label.setToolTipText(label.getText());
         label.setFont(new Font(strings[15], 0, 10));
         label.setMaximumSize(new Dimension(430, 20));
         DocumentBinder.bind(this, label, config.getLink());
         label = new JLabel(Localizer.localize(strings[18]));
         detailsPanel.add(label, strings[13]);
         label.setFont(new Font(strings[15], 0, 10));
         Path configPath = this.session.resolveConfigPath(config, false);
         label = new JLabel(configPath.toString());
         detailsPanel.add(label, strings[47]);
         label.setToolTipText(label.getText());
         label.setFont(new Font(strings[15], 0, 10));
         label.setMaximumSize(new Dimension(430, 20));
         DocumentBinder.bind(this, label, configPath);
         JPanel footerPanel = new JPanel();
         footerPanel.setBorder(null);
         this.getContentPane().add(footerPanel, strings[3]);
         footerPanel.setLayout(new MigLayout("", strings[29], strings[22]));
         JLabel iconLabel = new JLabel("");
         iconLabel.setIcon(ResourceLocator.getVariantIcon(false));
         footerPanel.add(iconLabel, strings[7]);
         Locale locale = Localizer.currentLocale();
         String displayLanguage = locale.getDisplayLanguage(locale);
         JLabel languageLabel = new JLabel();
         languageLabel.setText(displayLanguage);
         languageLabel.setHorizontalAlignment(2);
         languageLabel.setFont(new Font(strings[28], 2, 9));
         footerPanel.add(languageLabel, strings[26]);
         JLabel versionLabel = new JLabel();
         String versionText = Messages.format(strings[38]);
         String settingsName = this.session.getConfig().getSettings().getName();
         versionText = versionText + settingsName + strings[45] + BuildInfo.getSummary() + strings[45] + BuildInfo.getBuildDate();
         if(AppFlags.SafeMode.isEnabled()) {
            versionText = versionText + strings[27] + Messages.format(strings[21]) + "";
         }

         versionLabel.setText(versionText);
         versionLabel.setHorizontalAlignment(4);
         versionLabel.setFont(new Font(strings[28], 2, 9));
         footerPanel.add(versionLabel, strings[10]);
         JPanel statusPanel = new JPanel();
         this.getContentPane().add(statusPanel, strings[30]);
         statusPanel.setLayout(new MigLayout(strings[23], strings[20], strings[14]));
         this.statusLabel = new JLabel(strings[49]);
         this.statusLabel.setFont(new Font(strings[15], 2, 10));
         statusPanel.add(this.statusLabel, strings[8]);
         progress = new ProgressPanel();
         progress.setCursor(Cursor.getPredefinedCursor(3));
         progress.getProgressBar().setBounds(10, 260, 348, 18);
         statusPanel.add(progress.getProgressBar(), strings[19]);
         this.setSize(508, 375);
         this.pack();
         this.setLocationRelativeTo(null);
         if(AppFlags.TOUCH_SCREEN.isEnabled()) {
            this.setAlwaysOnTop(true);
            this.toFront();
         }
      } catch (IllegalArgumentException | SecurityException e) {
         Log2.logger.error(e.getMessage());
         Log2.logger.info(strings[1]);
         System.exit(0);
      }

   }

   @Override
   public boolean handleKey(KeyEvent event) {
      return true;
   }

   private static IllegalArgumentException wrapError(IllegalArgumentException e) {
      return e;
   }

}
