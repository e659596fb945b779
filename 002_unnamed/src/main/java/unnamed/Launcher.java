package unnamed;

import annotations.NonNull;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class Launcher {
    private static final String[] strings;

    static {
        String[] result = new String[20];
        int count = 0;
        String cipherText = "";
        int segmentLength = 'S';
        int key = 91;
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] data = cipherText.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            // Each segment is XORed with the part's key and a seven-step mask.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                data[index] = (char) (data[index] ^ (key ^ mask));
                index++;
            } while (index < data.length);
            result[count++] = new String(data).intern();
            pos += segmentLength;
            if (pos < cipherText.length()) {
                segmentLength = cipherText.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                cipherText = "";
                segmentLength = '\u0005';
                key = 19;
                pos = -1;
            } else {
                break;
            }
        }
        strings = result;
    }


    // Class containing core code to launch application.


    /*
        Main function to launch the application.

    */
    public static void main(String[] args) {
        // Use EventQueue so that the dialog creates and displays events
        // on the Swing thread.
        EventQueue.invokeLater(() -> {
            try {
                // Initialize the logger

                Path filePath = Paths.get(System.getProperty(strings[8]) +
                        strings[18]);

                Log2.init(filePath);

                Localizer.init();

                ThemeManager.setTheme(ThemeManager.getThemeName());

                AppContext appCont = AppContext.getInstance();

                String className = appCont.getClassName();
                Log2.logger.info(strings[9], className);

                String versionString = appCont.getVersion((VersionFormat) null);
                Log2.logger.info(strings[13], versionString);

                String appName = appCont.getAppName();
                Log2.logger.info(strings[11], appName);

                Log2.logger.info(strings[4], System.getenv(strings[17]));

                Log2.logger.info(strings[15], appCont.getAppName());

                Path dataPath = appCont.getDataPath(null, false);
                Log2.logger.info(strings[10], dataPath::toString);

                // Offer to save the license when one is needed.
                AppContext4 licenseContext = new AppContext4(appCont,
                        ProductType.MYSURVEYAPPLICATION);

                appCont.addLicenseContext(licenseContext);
                licenseContext.check(true);
                if (licenseContext.needsSave() && !licenseContext.isSaved()) {
                    int option = JOptionPane.showConfirmDialog(null,
                            strings[16],
                            strings[7],
                            JOptionPane.YES_NO_OPTION);

                    if (option == JOptionPane.YES_OPTION)
                        licenseContext.save(true);
                }

                System.exit(0);
            }
            // Unclean shutdown. Send error code.
            catch (Exception e) {
                Log2.logger.error(Log2.formatException(e));
                System.exit(1);
            }
        });
    }

    public static void showMainWindow(Window initialView,
                                      AppContext appCont) {
        if (appCont == null) {
            Log2.logger.error(strings[0]);
            return;
        }

        if (initialView == null)
            initialView = new JFrame();

        // Get an icon for this application.
        BufferedImage icon = IconLoader.loadImage(strings[6]);

        if (icon != null) {
            initialView.setIconImage(icon);
        }

        initialView.setLocationRelativeTo(null);
        initialView.setVisible(true);
        initialView.toFront();

        Log2.logger.info(strings[19]);

        LicenseActivationDialog dlg = new LicenseActivationDialog(initialView,
                appCont);
        dlg.setVisible(true);

        initialView.setVisible(false);
    }

    public static void showMessageDialog(Component parent) {
        JLabel label = new JLabel(Messages.get(strings[14], new Object[0]));
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new LabelClickListener());

        JOptionPane.showMessageDialog(parent,
                label,
                Messages.get(strings[1], new Object[0]),
                JOptionPane.ERROR_MESSAGE);
    }

    public static boolean checkSurveyAccess(@NonNull AppContext appCont,
                                            @NonNull AppFlags appFlags) {
        Log2.logger.info(strings[3], appFlags);

        if ((appCont == null) || (appFlags == null)) {
            Log2.logger.error(strings[2]);
            return false;
        }

        AppContext4 licenseContext = new AppContext4(appCont,
                ProductType.MYSURVEYAPPLICATION);

        // Register the license context with the application context.
        appCont.addLicenseContext(licenseContext);
        licenseContext.setUpdatesAllowed(false);
        boolean result = licenseContext.check(false);

        if (result)
            result = licenseContext.acquireLease();

        if (result)
            result = appFlags.isEnabled();

        return result;
    }

    public static boolean checkHostedAccess(@NonNull AppFlags appFlags,
                                            AccessMode mode) {
        Log2.logger.info(strings[5], appFlags);

        if (appFlags == null) {
            Log2.logger.error(strings[12]);
            return false;
        }

        HostingMode license = HostingMode.HOSTED;

        license.configure(null, mode, false);

        license.load();

        return (license.isValid() &&
                appFlags.isEnabled());
    }
}
