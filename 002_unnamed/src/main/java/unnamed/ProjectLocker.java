/*
 * Switches the Swing look and feel among a fixed set of JTattoo themes and Nimbus, selected by
 * theme name, by class-name title or by position. setThemeByName matches a string against the
 * parallel themeNames and themeTitles arrays and passes the matching position to
 * applyThemeByIndex, which maps it through ThemeId.fromIndex to applyTheme. applyTheme installs
 * the look and feel, saves the choice through AppPaths, records it in currentTheme, redraws
 * initialized AppContext views and then sets a few UIManager defaults. The property keys and class
 * names come from a string table that the static initializer fills when the class loads, so that
 * table exists before any method runs.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ProjectLocker {
    private static final String defaultThemeName;
    /**
     * Built from ThemeId.getThemeName and kept in the same ThemeId order as themeTitles, so one
     * position identifies one theme in both arrays and is the index passed to applyThemeByIndex.
     */
    public static final String[] themeNames;
    public static final String[] themeTitles;
    /**
     * Starts as the ALUMINIUM theme name and is overwritten by each applyTheme call that gets past
     * the look-and-feel switch without an exception.
     */
    public static String currentTheme;
    /**
     * The empty string means no override is set, and it is the value the static initializer
     * assigns.
     */
    private static String overrideTheme;
    /**
     * Holds 36 entries filled by the static initializer; the methods use them by fixed index as
     * property keys, values, log prefixes and look-and-feel class names.
     */
    private static final String[] encodedStrings;

    /**
     * Returns a new instance on every call, so each applyTheme call starts from an empty set of
     * properties.
     */
    private static Properties createProperties() {
        return new Properties();
    }

    public static String getThemeName() {
        // An override wins unless it is exactly the empty string; a null override is returned as
        // null rather than falling back to currentTheme.
        if ("".equals(overrideTheme)) {
            return getCurrentThemeName();
        }
        return overrideTheme;
    }

    private static String getCurrentThemeName() {
        return currentTheme;
    }

    public static void setThemeByName(String name) {
        // Read once before either search and checked after a successful apply to decide whether to
        // return early.
        String current = SettingsDialog2.getActiveId();
        String[] themeNames;
        int count = (themeNames = ProjectLocker.themeNames).length;
        int index = 0;

        int i;
        // i and index advance together, so i is the position of the matched name in themeNames.
        for (i = 0; index < count; ++index) {
            String s = themeNames[index];
            if (s.equals(name)) {
                if (applyThemeByIndex(i) == true) {
                    if (Log2.logger == null)
                        return;

                    Log2.logger.info(Localizer.translate(encodedStrings[2]) + name);
                    if (current != null) {
                        return;
                    }
                }
                if (Log2.logger != null) {
                    Log2.logger.error(Localizer.translate(encodedStrings[25]) + name);
                }
                return;
            }
            ++i;
        }

        // The title search runs only when no theme name matched, because a match in the first loop
        // always returns.
        count = themeTitles.length;
        index = 0;

        int i1;
        for (i1 = 0; index < count; ++index) {
            if (ProjectLocker.themeTitles[index].equals(name)) {
                if (applyThemeByIndex(i1) == true) {
                    if (Log2.logger != null) {
                        Log2.logger.info(Localizer.translate(encodedStrings[18]) + name);
                        if (current != null) {
                            return;
                        }
                    }
                    if (Log2.logger != null) {
                        Log2.logger.error(Localizer.translate(encodedStrings[8]) + name);
                    }
                }
                return;
            }

            ++i1;
        }

    }

    public static boolean applyThemeByIndex(int index) {
        return ProjectLocker.applyTheme(ThemeId.fromIndex(index));
    }

    public static boolean applyTheme(ThemeId t) {
        // Read here only to choose between breaking and falling through at the end of each case
        // below.
        String current = SettingsDialog2.getActiveId();
        boolean res = true;
        // All eleven entries are put before the switch so that whichever JTattoo theme is chosen
        // gets the same settings through its setTheme call.
        Properties properties = ProjectLocker.createProperties();
        try {
            properties.put(encodedStrings[27], encodedStrings[9]);
            properties.put(encodedStrings[30], "");
            properties.put(encodedStrings[22], encodedStrings[20]);
            properties.put(encodedStrings[7], encodedStrings[29]);
            properties.put(encodedStrings[31], encodedStrings[29]);
            properties.put(encodedStrings[19], encodedStrings[3]);
            properties.put(encodedStrings[33], encodedStrings[13]);
            properties.put(encodedStrings[1], encodedStrings[29]);
            properties.put(encodedStrings[24], encodedStrings[14]);
            properties.put(encodedStrings[11], encodedStrings[32]);
            properties.put(encodedStrings[23], encodedStrings[14]);

            // without a settings value each case falls through to the next one
            switch(t) {
                case AERO:
                    // Each JTattoo case passes the properties to its look-and-feel class before
                    // UIManager.setLookAndFeel loads that class by name; a class that cannot be
                    // loaded or used throws and ends in the catch block.
                    AeroLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[26]);
                    if (current != null) break;
                case ALUMINIUM:
                    AluminiumLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[16]);
                    if (current != null) break;
                case FAST:
                    FastLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[6]);
                    if (current != null) break;
                case GRAPHITE:
                    GraphiteLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[17]);
                    if (current != null) break;
                case HIFI:
                    HiFiLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[34]);
                    if (current != null) break;
                case MCWIN:
                    McWinLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[4]);
                    if (current != null) break;
                case NOIRE:
                    NoireLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[15]);
                    if (current != null) break;
                case TEXTURE:
                    TextureLookAndFeel.setTheme(properties);
                    UIManager.setLookAndFeel(encodedStrings[35]);
                    if (current != null) break;
                case NIMBUS:
                    UIManager.setLookAndFeel(encodedStrings[10]);
                    if (current != null) break;
                default:
                    // Reaching this line only clears res, so storing the theme, updating
                    // currentTheme and refreshing the views below still run.
                    res = false;
            }

            AppPaths.storeTheme(t.toString());
            // t.getIndex() selects the entry in themeNames, so the stored field holds the theme
            // name rather than the enum's toString.
            currentTheme = themeNames[t.getIndex()];

            // setLookAndFeel does not restyle components that already exist, so each AppContext
            // whose state is INITIALIZED has its view tree re-themed with updateComponentTreeUI.
            AppContext.forEachComponent(ctx -> {
                if (ctx.getState().is(ComponentState.INITIALIZED) && ctx instanceof AppContext) {
                    AppContext appContext = (AppContext)ctx;
                    SwingUtilities.updateComponentTreeUI(appContext.getView().getComponent());
                }
            });

            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(encodedStrings[12], encodedStrings[21]);
            // The colour is (255, 247, 200), wrapped in ColorUIResource so that UIManager treats
            // it as a UI resource value.
            UIManager.put(encodedStrings[0], new ColorUIResource(255, 247, 200));
            Border lineBorder = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(encodedStrings[28], lineBorder);
            // A dismiss delay of 15000 milliseconds keeps a tooltip visible for 15 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception ex) {
            // Any exception from the look-and-feel switch, the store or the refresh skips the
            // remaining steps in the try block and makes the method return false after logging the
            // message and the stack trace.
            Log2.logger.error(ex.getMessage());
            Log2.logger.debug(Log2.stackTrace(ex));
            res = false;
        }

        return res;
    }

    static {
        // decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with its own key
        String[] strings = new String[36];
        // n counts decoded entries. s, length and key describe the current block, and c is the
        // length of the next chunk, 18 for the first chunk of block one.
        int n = 0;
        String s = "";
        int length = ""
                .length();
        char c = '\u0012';
        int offset = -1;
        int key = 11;
        boolean secondBlock = false;

        while (true) {
            offset++;
            char[] chars = s.substring(offset, offset + c).toCharArray();

            for (int index = 0; index < chars.length; ++index) {
                int i1;

                // The mask for each character is key XOR one of seven values chosen by its
                // position modulo 7. With key 11, position 0 gives 11 ^ 127 = 116, and position 7
                // wraps back to the same value.
                switch(index % 7) {
                    case 0:
                        i1 = 127;
                        break;
                    case 1:
                        i1 = 110;
                        break;
                    case 2:
                        i1 = 75;
                        break;
                    case 3:
                        i1 = 24;
                        break;
                    case 4:
                        i1 = 69;
                        break;
                    case 5:
                        i1 = 53;
                        break;
                    default:
                        i1 = 99;
                }

                chars[index] = (char)(chars[index] ^ (key ^ i1));
            }

            // intern() makes every decoded entry share one instance with any equal string literal.
            strings[n++] = new String(chars).intern();
            if ((offset += c) < length) {
                // The character at the end of a chunk gives the length of the next one, and the
                // offset++ at the top of the loop then skips past it.
                c = s.charAt(offset);
                continue;
            }

            if (secondBlock) {
                break;
            }

            // The second block uses its own source string, a first chunk length of 37 and key 110,
            // so its position-0 mask is 110 ^ 127 = 17.
            s = "";
            length = ""
                    .length();
            c = '%';
            offset = -1;
            key = 110;
            secondBlock = true;
        }

        encodedStrings = strings;
        defaultThemeName = encodedStrings[5];
        themeNames = new String[] { ThemeId.AERO.getThemeName(), ThemeId.FAST.getThemeName(), ThemeId.MCWIN.getThemeName(), ThemeId.ALUMINIUM.getThemeName(), ThemeId.GRAPHITE.getThemeName(), ThemeId.HIFI.getThemeName(), ThemeId.NOIRE.getThemeName(), ThemeId.TEXTURE.getThemeName(), ThemeId.NIMBUS.getThemeName() };
        // Uses the same ThemeId order as themeNames but takes getClassName, so setThemeByName
        // accepts either form for the same position.
        themeTitles = new String[] { ThemeId.AERO.getClassName(), ThemeId.FAST.getClassName(), ThemeId.MCWIN.getClassName(), ThemeId.ALUMINIUM.getClassName(), ThemeId.GRAPHITE.getClassName(), ThemeId.HIFI.getClassName(), ThemeId.NOIRE.getClassName(), ThemeId.TEXTURE.getClassName(), ThemeId.NIMBUS.getClassName() };

        currentTheme = ThemeId.ALUMINIUM.getThemeName();

        overrideTheme = "";
    }
}
