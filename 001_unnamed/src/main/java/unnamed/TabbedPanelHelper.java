package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Manages the tabs added to a container {@link JPanel}.<br>
 * New tabs are added by {@link #addTab(JPanel, String, Icon, String)} which
 * also creates the {@link JTabbedPane} if not present.<br>
 * Also offers static lookups of extended keys in a {@link PropertyMap}.
 */
public class TabbedPanelHelper {

  /** Decoded string table; the encoded data is split into length-prefixed chunks. */
  private static final String[] STRINGS = decodeStrings();

  public static final String titleKey = STRINGS[13],
      packedKey = STRINGS[11],
      listKey = STRINGS[7],
      subConfigKey = STRINGS[19],
      charSplitKey = STRINGS[17];

  public static final int DEFAULT_VALUE = 18;
  public static Color accentColor = new Color(0, 0.5f, 0);

  protected static final String[] fallbackKeys = { STRINGS[20], STRINGS[3], STRINGS[10] };

  private static final int[] XOR_TABLE = { 16, 23, 104, 89, 32, 6, 96 };

  protected JTabbedPane tabbedPane = null;
  protected JPanel container;
  private JPanel currentPanel = null;

  public TabbedPanelHelper(JPanel container) {
    this.container = container;
  }

  private static String[] decodeStrings() {
    String[] decoded = new String[23];
    int count = decodeChunks("", '\u0005', 54, decoded, 0);
    decodeChunks("", '\b', 12, decoded, count);
    return decoded;
  }

  /**
   * Decodes all chunks of the given data into {@code out}, starting at
   * {@code count}. Each further chunk is preceded by a char holding its length.
   *
   * @return the number of entries filled in {@code out}
   */
  private static int decodeChunks(String data, int firstLength, int key, String[] out, int count) {
    int length = data.length();
    int chunkLength = firstLength;
    int index = -1;
    while (true) {
      index++;
      out[count++] = decode(data.substring(index, index + chunkLength), key);
      index += chunkLength;
      if (index >= length) {
        return count;
      }
      chunkLength = data.charAt(index);
    }
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int i = 0;
    do {
      chars[i] = (char) (chars[i] ^ (key ^ XOR_TABLE[i % 7]));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  /**
   * Creates a panel for the given {@link ActionItem} from the given
   * {@link PropertyMap} and adds it as a new tab.
   */
  public JPanel createTabPanel(ActionItem ti, PropertyMap hrsc, SelectableTreeTable table) {
    JPanel tp = SelectableTreeTable.createPanel(
        ti,
        hrsc,
        table,
        new LayoutBuilder(STRINGS[2], STRINGS[22], STRINGS[16]),
        fallbackKeys);
    addTab(tp, ti.getDescription(), ti.getIcon(), ti.getKey());

    return tp;
  }

  /**
   * Adds a new Tab to the {@link JTabbedPane}.<br>
   * Creates the {@link JTabbedPane} if it is not present.
   * 
   * @param content
   *          to show in the new Tab.
   * @param childTitle
   *          for the new Tab.
   * @param ico
   *          for the new Tab.
   * @param tooltip
   *          for the new Tab.
   */
  public void addTab(JPanel content, String childTitle, Icon ico, String tooltip) {
    if (tabbedPane == null) {
      tabbedPane = new JTabbedPane();
      container.add(tabbedPane);
    }

    currentPanel = content;
    tabbedPane.addTab(childTitle, ico, currentPanel, tooltip);
  }

  public JPanel createPanel(TabSource ts) {
    JPanel cpanel = new JPanel(new BorderLayout());
    addTab(cpanel, ts.getDescription(), null, ts.getKey());
    return cpanel;
  }

  /**
   * Removes the {@link JTabbedPane} if a current panel is set and the pane is
   * managing one or less Tabs.<br>
   * The first tab is removed and the current {@link JPanel} added to the
   * container.
   */
  public void removeTabbedPane() {
    if (getCurrentPanel() != null && tabbedPane != null && tabbedPane.getTabCount() <= 1) {
      container.remove(tabbedPane);
      tabbedPane.removeTabAt(0);
      tabbedPane = null;
      container.add(getCurrentPanel());
    }
  }

  /**
   * Copies values from the source {@link PropertyMap} to the target
   * {@link PropertyMap} by using the given key extension.<br>
   * If the source contains an entry for one of the extended keys, it is
   * copied to the target.
   * 
   * @return the target {@link PropertyMap}, created if <code>null</code> was
   *         given.
   */
  public static PropertyMap copyPrefixedEntries(PropertyMap source,
      PropertyMap target, String extension) {
    extension = CollectionUtil.isEmpty(extension) ? "" : "" + extension;

    final String splitkey = STRINGS[13] + extension,
        subConfigKeys = STRINGS[18] + extension,
        packed = STRINGS[7] + extension,
        listkey = STRINGS[12] + extension;

    if (target == null) {
      target = new PropertyMap();
    }

    if (source.containsKey(splitkey)) {
      target.put(splitkey, ((String) source.get(splitkey)).split(""));
    } if (source.containsKey(packed)) {
      String pk = (String) source.get(packed);
      if (pk != null) {
        target.put(packed, ConfigParser.parsePacked(pk));
      }
    } if (source.containsKey(listkey)) {
      target.put(listkey, ConfigParser.parseList((String) source.get(listkey)));
    } if (source.containsKey(subConfigKeys)) {
      target.put((String) source.get(subConfigKeys), extension);
    }

    return target;
  }

  /**
   * Looks for a string[] entry with the given extension.<br>
   * If none is found, looks for the non-extended default key.
   * 
   * @return the {@link String}[] for the extended key or its default value,
   *         <code>null</code> if no map is given.
   */
  public static String[] getStringArray(PropertyMap hrsc, String extension) {
    if (hrsc == null) {
      return null;
    }

    extension = CollectionUtil.isEmpty(extension) ? "" : "" + extension;

    String[] values = (String[]) hrsc.get(STRINGS[4] + extension);
    if (values == null) {
      values = (String[]) hrsc.get(STRINGS[6]);
    }

    return values;
  }

  /**
   * Returns the list given by the (optional) extension.<br>
   * If no list with extension is found, the default key is tried.
   * 
   * @return the {@link List} of {@link PropertyMap}s.
   */
  public static List<PropertyMap> getList(PropertyMap pref, String extension) {
    if (pref == null) {
      return null;
    }
    extension = CollectionUtil.isEmpty(extension) ? "" : "" + extension;
    List<PropertyMap> list = (List<PropertyMap>) pref.get(STRINGS[1] + extension);
    if (list == null) {
      list = (List<PropertyMap>) pref.get(STRINGS[15]);
    }

    return list;
  }

  /**
   * Returns the {@link PropertyMap} contained by the given optional extension
   * or by a default key without extension.
   */
  public static PropertyMap getSubConfig(PropertyMap hrsc, String extension) {
    if (hrsc == null) {
      return null;
    }
    extension = CollectionUtil.isEmpty(extension) ? "" : "" + extension;
    PropertyMap sub = (PropertyMap) hrsc.get(subConfigKey + extension);
    if (sub == null) {
      sub = (PropertyMap) hrsc.get(STRINGS[9]);
    }
    return sub;
  }

  /**
   * Returns the {@link String} value of the given {@link PropertyMap} for the
   * extended key.
   * 
   * @return the {@link String} mapped to the extended key or
   *         <code>null</code> if there is no mapping.
   */
  public static String getString(PropertyMap pref, String extension) {

    extension = CollectionUtil.isEmpty(extension) ? "" : "" + extension;

    return (String) pref.get(STRINGS[8] + extension);
  }

  /**
   * Returns the int value for the extended key in the {@link PropertyMap} or
   * the default value.
   */
  public static int getIntValue(PropertyMap pref, String extension) {
    if (pref == null) {
      return DEFAULT_VALUE;
    }

    extension = CollectionUtil.isEmpty(extension) ? "" : "" + extension;
    String sizeKey = STRINGS[5] + extension;

    if (pref.containsKey(sizeKey)) {
      return Integer.parseInt((String) pref.get(sizeKey));
    }

    return DEFAULT_VALUE;
  }

  /**
   * Checks the visibility entry for the extended key.<br>
   * If no visibility entry is contained it defaults to visible.
   * 
   * @return <code>true</code> if no map is given, the entry is missing or it
   *         does not hold the hidden value.
   */
  public static boolean isVisible(PropertyMap hrsc, String extension) {
    if (hrsc == null) {
      return true;
    }
    extension = CollectionUtil.isEmpty(extension) ? "" : "" + extension;

    String hiddenValue = STRINGS[0];
    String visk = STRINGS[21] + extension;
    if (hrsc.containsKey(visk)) {
      return !((String) hrsc.get(visk)).equalsIgnoreCase(hiddenValue);
    }

    return true;
  }

  /**
   * Returns the text mapped to the extended key.
   * 
   * @return the text or <code>null</code> if no map is given.
   */
  public static String getText(PropertyMap in, final String extension) {
    if (in == null) {
      return null;
    }

    String ext = CollectionUtil.isEmpty(extension) ? "" : "" + extension;

    return (String) in.get(STRINGS[14] + ext);
  }

  public JPanel getCurrentPanel() {
    return currentPanel;
  }

  public Component getComponent() {
    return tabbedPane != null ? tabbedPane : currentPanel;
  }

}
