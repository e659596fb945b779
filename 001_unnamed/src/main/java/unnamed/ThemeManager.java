/*
 * Switches the Swing look and feel among a fixed list of themes and records the choice. setTheme
 * looks a name up first in themeNames and then in themeClassNames, and passes the matching
 * position to selectThemeAt, which turns it into a ThemeId for loadTheme. loadTheme builds one
 * shared property set and picks a branch through the getThemeOrdinals table. It then installs the
 * look and feel, stores the theme, updates currentTheme, refreshes initialized AppContext views
 * and sets a few UI defaults. Keys and class names come from a string table that is decoded once
 * when the class initializes.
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

public class ThemeManager
{
	/**
	 * Static fields initialize in textual order, so this table must be built before defaultTheme
	 * reads entry 27 from it.
	 */
	private static final String[] stringTable = decodeStrings();

	private static final String		defaultTheme = stringTable[27];

	/**
	 * setTheme hands the position found in this array or in themeClassNames to ThemeId.fromIndex,
	 * and loadTheme reads this array back by getIndex, so both arrays must keep the same order as
	 * those indices.
	 */
	public static final String [] themeNames = new String [] { 
			ThemeId.AERO.getThemeName(),
			ThemeId.FAST.getThemeName(),
			ThemeId.MCWIN.getThemeName(),
			ThemeId.ALUMINIUM.getThemeName(),
			ThemeId.GRAPHITE.getThemeName(),
			ThemeId.HIFI.getThemeName(),
			ThemeId.NOIRE.getThemeName(),
			ThemeId.TEXTURE.getThemeName(),
			ThemeId.NIMBUS.getThemeName()
	};
	
	public static final String [] themeClassNames = new String [] { 
			ThemeId.AERO.getClassName(),
			ThemeId.FAST.getClassName(),
			ThemeId.MCWIN.getClassName(),
			ThemeId.ALUMINIUM.getClassName(),
			ThemeId.GRAPHITE.getClassName(),
			ThemeId.HIFI.getClassName(),
			ThemeId.NOIRE.getClassName(),
			ThemeId.TEXTURE.getClassName(),
			ThemeId.NIMBUS.getClassName()
	};
	
	private static Properties createProperties(){
		return new Properties();
	}

	/**
	 * loadTheme overwrites this after its switch finishes without throwing.
	 */
	public static String currentTheme = ThemeId.ALUMINIUM.getThemeName();
	private static String themeOverride = ""; //$NON-NLS-1$
	
	public static String getThemeName(){
		// With an empty override this returns currentTheme, and any non-empty override wins.
		return "".equals(themeOverride) ? getSelectedTheme() : themeOverride; //$NON-NLS-1$
	}

	private static String getSelectedTheme(){
		return currentTheme;
	}

	/**
	 * Selects a theme by its name or, failing that, by its look and feel class name.
	 */
	public static void setTheme(String name){
		int index=0;
		for (String s : themeNames){
			if (s.equals(name)){
				if (selectThemeAt(index)){
					if (Log.logger != null){
						Log.logger.info(Messages.gs(stringTable[17]) + name);
					}
				}
				else{
					if (Log.logger != null){
						Log.logger.error(Messages.gs(stringTable[23]) + name);
					}					
				}
				// The method returns on the first name match, whether loading succeeded or not, so
				// the class-name search only runs for names missing from themeNames.
				return;
			}
			index++;
		}
		
		// fallback 
		index = 0;
		// In this second pass the name is treated as a look and feel class name; a failure here is
		// not logged, and a name matching neither array changes nothing.
		for (String s : themeClassNames){
			if (s.equals(name)){
				if (selectThemeAt(index)){
					if (Log.logger != null){
						Log.logger.info(Messages.gs(stringTable[1]) + name);
					}
				}
				return;
			}
			index++;			
		}
	}
	
	public static boolean selectThemeAt(int index){
		ThemeId tid = ThemeId.fromIndex(index);
		return ThemeManager.loadTheme(tid);
	}

	public static boolean loadTheme(ThemeId themeId){
		boolean res = true;
		try{
			Properties props = createProperties();
			
			// The same property set goes to every JTattoo branch; the case 9 branch does not use
			// it.
			props.put(stringTable[30], stringTable[5]);
			props.put(stringTable[33], "");
			props.put(stringTable[18], stringTable[15]);
			props.put(stringTable[19], stringTable[31]);
			props.put(stringTable[13], stringTable[31]);
			props.put(stringTable[29], stringTable[28]);
			props.put(stringTable[3], stringTable[22]);
			props.put(stringTable[26], stringTable[31]);
			props.put(stringTable[10], stringTable[12]);
			props.put(stringTable[24], stringTable[11]);
			props.put(stringTable[4], stringTable[12]);
			
			// The table maps each enum ordinal to a fixed case number, so reordering ThemeId does
			// not change which branch runs. For example, FAST maps to 2 and takes the Fast branch,
			// while an ordinal with no entry stays 0 and falls to default, giving false.
			switch(getThemeOrdinals()[themeId.ordinal()]){
				case 9:
					UIManager.setLookAndFeel(stringTable[14]);
					break;
				case 2:
					FastLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[6]);
					break;
				case 5:
					GraphiteLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[8]);
					break;
				case 6:
					HiFiLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[9]);
					break;
				case 4:
					AluminiumLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[0]);
					break;
				case 3:
					McWinLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[16]);
					break;
				case 7:
					NoireLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[21]);
					break;
				case 8:
					TextureLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[25]);
					break;
				case 1:
					AeroLookAndFeel.setTheme(props);
					UIManager.setLookAndFeel(stringTable[32]);
					break;
				default:
					res = false;
					break;
			}
			
			// This persisting step and the currentTheme update run after the switch, including
			// when the default branch has set res to false.
			AppFolders.storeTheme(themeId.toString());
			currentTheme = themeNames[themeId.getIndex()];
			
			// Only components in the INITIALIZED state that are AppContext instances get their
			// view tree refreshed, so windows already on screen pick up the new look.
			AppContext.forEachComponent(appContext -> {
				if (appContext.getState().is(ComponentState.INITIALIZED)
						&& appContext instanceof AppContext){
					AppContext appContextFrame = (AppContext) appContext;
					SwingUtilities.updateComponentTreeUI(appContextFrame
							.getView().getComponent());
				}				
			});

			UIDefaults defaults = UIManager.getDefaults();
			defaults.put(stringTable[2], stringTable[7]);

			// RGB 255,247,200 gives a pale yellow colour resource; the line border below uses RGB
			// 76,79,83.
			UIManager.put(stringTable[20], new ColorUIResource(255, 247, 200));
		    
			Border b = BorderFactory.createLineBorder(new Color(76, 79, 83));
			UIManager.put(stringTable[35], b);
			// 15000 ms keeps each tooltip up for 15 seconds, and the shared manager applies this
			// to all components.
			ToolTipManager.sharedInstance().setDismissDelay(15000);
		}
		catch (Exception e){
			// Any exception, such as an unloadable look and feel class, makes the result false;
			// the message is logged as an error and the stack trace at debug level.
			res = false;
			Log.logger.error(e.getMessage());
			Log.logger.debug(Log.stackTraceToString(e));
		}
		return res;
	}
	
	/**
	 * Declared volatile so that a table built by one thread is seen whole by others. Two threads
	 * racing may each build one, but both produce the same contents.
	 */
	private static volatile int[] themeSwitchTable;
	
	static int[] getThemeOrdinals(){
	    int[] result;
	    int[] cached = themeSwitchTable;
	    if (cached != null) {
	      return cached;
	    }
	    // Entries default to 0. Each guarded assignment gives one constant its case number from 1
	    // to 9, and a missing constant leaves its entry at 0 instead of failing.
	    int[] table = new int[ThemeId.values().length];
	    try {
	      table[ThemeId.AERO.ordinal()] = 1;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    try {
	      table[ThemeId.ALUMINIUM.ordinal()] = 4;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    try {
	      table[ThemeId.FAST.ordinal()] = 2;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    try {
	      table[ThemeId.GRAPHITE.ordinal()] = 5;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    try {
	      table[ThemeId.HIFI.ordinal()] = 6;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    try {
	      table[ThemeId.MCWIN.ordinal()] = 3;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    try { table[ThemeId.NIMBUS.ordinal()] = 9; } catch (NoSuchFieldError noSuchFieldError) {}
	    
	    try {
	      table[ThemeId.NOIRE.ordinal()] = 7;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    try {
	      table[ThemeId.TEXTURE.ordinal()] = 8;
	    }
	    catch (NoSuchFieldError noSuchFieldError) {
	    }
	    themeSwitchTable = result = table;
	    return result;
	  }	
	
	/**
	 * Decodes the packed string table used by this class.
	 */
	private static String[] decodeStrings() {
		// The first segment fills slots from 0 and returns the next free index, where the second
		// segment continues.
		String[] strings = new String[36];
		int count = decodeSegment("", '/', 64, strings, 0);
		decodeSegment("", ' ', 76, strings, count);
		return strings;
	}

	/**
	 * Decodes one packed segment: the first piece has the given length,
	 * every following piece is preceded by a char holding its length.
	 */
	private static int decodeSegment(String packed, char firstLength, int seed, String[] out, int count) {
		int length = packed.length();
		int pieceLength = firstLength;
		int pos = -1;
		do {
			pos++;
			out[count++] = decodePiece(packed.substring(pos, pos + pieceLength), seed);
			pos += pieceLength;
			if (pos < length) {
				pieceLength = packed.charAt(pos);
			}
		} while (pos < length);
		return count;
	}

	private static String decodePiece(String piece, int seed) {
		char[] chars = piece.toCharArray();
		int i = 0;
		// at least one char is always decoded
		do {
			// Each char is XORed with seed ^ keyAt(i), and applying the same XOR again restores
			// it. For example, seed 64 at i 0 gives 64 ^ 56 = 120.
			chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i)));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int keyAt(int index) {
		// The key cycles every 7 positions, so index 7 reuses the key for index 0.
		switch (index % 7) {
			case 0:
				return 56;
			case 1:
				return 47;
			case 2:
				return 99;
			case 3:
				return 54;
			case 4:
				return 121;
			case 5:
				return 102;
			default:
				return 87;
		}
	}
}
